// Stand-in for Minecraft's RenderType: a named render state for a texture; no GPU state.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    public String toString() { return name + "[" + texture + "]"; }
}
