// Stand-in for Minecraft's RenderSystem: GL calls are no-ops; the fog colour and end are kept.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] shaderFogColor = {0, 0, 0, 0};
    private static float shaderFogEnd = 1.0F;

    public static void setShader(Supplier<ShaderInstance> shader) {}

    public static void setShaderTexture(int unit, ResourceLocation texture) {}

    public static void setShaderColor(float r, float g, float b, float a) {}

    public static void setShaderFogColor(float r, float g, float b) {
        shaderFogColor[0] = r; shaderFogColor[1] = g; shaderFogColor[2] = b; shaderFogColor[3] = 1.0F;
    }

    public static float[] getShaderFogColor() { return shaderFogColor; }

    /**
     * Fog start, shader and shader colour are dropped here, whereas Minecraft's RenderSystem keeps
     * each for its getters.
     */
    public static void setShaderFogStart(float start) {}

    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }

    public static float getShaderFogEnd() { return shaderFogEnd; }

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}
}
