// Stand-in for Minecraft's RenderSystem: GL calls are no-ops; the shader colour and fog state are kept.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final float[] shaderFogColor = {0, 0, 0, 0};
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderFogColor(float r, float g, float b) {
        shaderFogColor[0] = r; shaderFogColor[1] = g; shaderFogColor[2] = b; shaderFogColor[3] = 1.0F;
    }

    public static float[] getShaderFogColor() { return shaderFogColor; }

    public static void setShaderFogStart(float start) { shaderFogStart = start; }

    public static float getShaderFogStart() { return shaderFogStart; }

    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }

    public static float getShaderFogEnd() { return shaderFogEnd; }

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}
}
