// Stand-in for Minecraft's AbstractUniform: uniform uploads go to a GPU, so setting one is a no-op.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void m_5985_(float value) {}
}
