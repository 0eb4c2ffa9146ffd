// Stand-in for Minecraft's GameRenderer: one frame = camera, fog, HUD and screen, with Forge's events; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final float renderDistance = 12 * 16; // render distance in blocks: the default 12 chunks

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera m_109153_() { return mainCamera; }

    /** render(partialTick, nanoTime, renderLevel). */
    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        if (renderLevel && minecraft.f_91073_ != null && minecraft.f_91074_ != null) m_109089_(partialTick, nanoTime, new PoseStack());
        GuiGraphics graphics = new GuiGraphics(minecraft);
        if (renderLevel && minecraft.f_91073_ != null) MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(graphics, 0, 0, partialTick);
    }

    /** renderLevel: the camera follows the player, then the level's fog is set up. */
    public void m_109089_(float partialTick, long nanoTime, PoseStack pose) {
        mainCamera.m_90575_(minecraft.f_91074_, partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mainCamera.m_90590_(), mainCamera.m_90589_());
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        FogRenderer.m_109018_(mainCamera, partialTick);
        FogRenderer.m_234172_(mainCamera, renderDistance, partialTick);
    }
}
