// Stand-in for Minecraft's FogRenderer: the fog colour and distances of a frame, with Forge's events.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Camera;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class FogRenderer {
    /** setupColor: starts from the overworld's biome fog colour (0xC0D8FF); sky, time and weather are not mixed in. */
    public static void m_109018_(Camera camera, float partialTick) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(0xC0 / 255F, 0xD8 / 255F, 1.0F);
        MinecraftForge.EVENT_BUS.post(event);
        RenderSystem.setShaderFogColor(event.getRed(), event.getGreen(), event.getBlue());
    }

    /** setupFog: terrain fog in air, in a dimension without thick fog, from the render distance in blocks. */
    public static void m_234172_(Camera camera, float renderDistance, float partialTick) {
        float start = renderDistance - Math.max(4.0F, Math.min(64.0F, renderDistance / 10.0F));
        float end = renderDistance;
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(start, end);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            start = event.getNearPlaneDistance();
            end = event.getFarPlaneDistance();
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
    }
}
