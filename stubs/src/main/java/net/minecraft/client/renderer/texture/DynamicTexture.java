// Stand-in for Minecraft's DynamicTexture.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
