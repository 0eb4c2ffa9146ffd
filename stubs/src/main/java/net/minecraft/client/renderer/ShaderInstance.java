// Stand-in for Minecraft's ShaderInstance: a named core shader whose program file must exist; nothing is compiled.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        provider.m_215593_(new ResourceLocation(location.m_135827_(), "shaders/core/" + location.m_135815_() + ".json"));
    }

    /** safeGetUniform: uniforms live on the GPU, so every name gets the no-op uniform. */
    public AbstractUniform m_173356_(String uniform) { return DUMMY_UNIFORM; }
}
