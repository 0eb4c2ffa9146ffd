// Stand-in for Minecraft's BufferUploader: drawing is a no-op.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {}
}
