// Stand-in for Minecraft's BufferBuilder: there is no GPU, so vertices are not kept.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {}

    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { return this; }

    public VertexConsumer m_7421_(float u, float v) { return this; }

    public void m_5752_() {}

    public RenderedBuffer m_231175_() { return new RenderedBuffer(); }

    public static class RenderedBuffer {}
}
