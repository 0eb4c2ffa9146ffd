// Stand-in for Minecraft's DynamicTexture: a NativeImage held as a texture (no GPU upload).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    public DynamicTexture(NativeImage pixels) {}

    public void m_117960_(boolean blur, boolean mipmap) {} // GPU filter parameters
}
