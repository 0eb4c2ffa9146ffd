// Stand-in for Minecraft's VertexConsumer.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Only position, UV and end-vertex exist; Minecraft's VertexConsumer also declares colour, normal
 * and more.
 */
public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_7421_(float u, float v);

    void m_5752_();
}
