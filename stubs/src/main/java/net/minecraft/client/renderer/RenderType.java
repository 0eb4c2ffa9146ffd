// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

public class RenderType {
}
