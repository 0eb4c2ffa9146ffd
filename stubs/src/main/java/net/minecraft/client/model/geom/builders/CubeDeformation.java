// Stand-in for Minecraft's CubeDeformation: how much a cube grows, which only changes its looks.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public CubeDeformation(float grow) {}
}
