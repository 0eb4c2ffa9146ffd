// Stand-in for Doomed's DoomedCapability: the key of a player's DoomedData, and the listeners that attach it and down a dying player.
package net.mattlives.doomedmatu.capability;

import net.mattlives.doomedmatu.body.MovementCapabilityHandler;
import net.mattlives.doomedmatu.body.RagdollManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "doomedmatu")
public class DoomedCapability {
    public static final Capability<DoomedData> DOOMED = new Capability<>();

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) event.addCapability(new ResourceLocation("doomedmatu", "doomed"), new DoomedData());
    }

    /** A lethal blow downs a standing player instead (body on the ground, crawling); a downed player's next one kills. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || event.getAmount() < p.m_21223_()) return;
        DoomedData data = p.getCapability(DOOMED).orElse(null);
        if (data == null || data.isDowned()) return;
        event.setCanceled(true);
        data.downed = true;
        MovementCapabilityHandler.tick(p, data);
        RagdollManager.sync(p, data);
        DoomedDataUtil.sync(p);
    }
}
