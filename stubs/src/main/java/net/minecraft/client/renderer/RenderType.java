// Stand-in for Minecraft's RenderType: a render state; no GPU state.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType(); }
}
