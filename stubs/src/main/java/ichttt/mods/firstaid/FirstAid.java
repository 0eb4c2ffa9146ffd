// Stand-in for First Aid's mod class: its channel, and its listeners (a damage model on each player, damage taken, resync).
package ichttt.mods.firstaid;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.common.network.MessageSyncDamageModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import static ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem.INSTANCE;

@Mod.EventBusSubscriber(modid = "firstaid")
public class FirstAid {
    public static final SimpleChannel NETWORKING = NetworkRegistry.newSimpleChannel(new ResourceLocation("firstaid", "channel"), () -> "1", v -> true, v -> true);
    static {
        NETWORKING.registerMessage(0, MessageSyncDamageModel.class, MessageSyncDamageModel::encode, MessageSyncDamageModel::decode, MessageSyncDamageModel::handle);
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) event.addCapability(new ResourceLocation("firstaid", "cap_adv_dmg_mdl"), new AbstractPlayerDamageModel());
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        event.getEntity().getCapability(INSTANCE).resolve().ifPresent(m -> m.damage(event.getSource(), event.getAmount()));
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            AbstractPlayerDamageModel m = p.getCapability(INSTANCE).orElse(null);
            if (m == null || !m.resyncPending) continue;
            m.resyncPending = false;
            NETWORKING.send(PacketDistributor.PLAYER.with(() -> p), new MessageSyncDamageModel(m, false));
        }
    }
}
