/*
 * Registers client-side resources on the mod event bus: the particle sprite provider, the memory
 * shader, the entity renderer and its model layer. The nested class listens on the game bus
 * instead and runs the screenshot capture and the external effects bridge once per client tick.
 */
package com.example.returnbydeath.client;

import com.example.returnbydeath.ReturnByDeath;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class RbdClientEvents {

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ReturnByDeath.WITCH_SHADOW.get(), WitchShadowParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        // The callback stores the loaded instance in FlashbackClient.memoryShader. If loading
        // throws, the error is logged and the field stays null, so memories are drawn with the
        // plain blit. The vertex format here must match the one drawMemory builds.
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("returnbydeath", "rbd_memory"),
                            DefaultVertexFormat.f_85817_),
                    shader -> FlashbackClient.memoryShader = shader);
        } catch (IOException e) {
            ReturnByDeath.LOGGER.error("[RBD] Could not load the flashback shader; memories will show unfiltered.", e);
        }
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ReturnByDeath.UNSEEN_HAND.get(), UnseenHandRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(UnseenHandModel.LAYER, UnseenHandModel::createBodyLayer);
    }

    @Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
    public static class GameEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // The tick event fires at both START and END, so filtering on END runs each hook once
            // per tick.
            if (event.phase == TickEvent.Phase.END) {
                FlashbackClient.clientTick();
                CoreFxBridge.tick();
            }
        }
    }
}
