package com.example.returnbydeath.util;

import com.example.returnbydeath.ReturnByDeath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Logging passivo per la compatibilità con mod che creano grave entity alla morte:
 * segnala quando la morte di un player non è stata cancellata.
 */
@Mod.EventBusSubscriber(modid = "returnbydeath")
public class GraveMixinPatch {

    // ID delle grave entity conosciute
    public static final java.util.Set<String> GRAVE_ENTITY_IDS = new java.util.HashSet<>(java.util.Arrays.asList(
          "corpse:corpse",
          "yungs_better_graves:grave",
          "tombstone:grave",
          "gravestone:gravestone",
          "graves:grave",
          "doomedmatu:ragdoll_puppet"
    ));

    /**
     * Runs at LOWEST priority and warns when a player's death was not cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeathGuard(LivingDeathEvent event) {
        // Only server players are checked. Other living deaths are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // At LOWEST priority the other handlers have already had their chance to cancel. An
        // uncancelled player death is only logged here, never changed.
        if (!event.isCanceled()) {
            ReturnByDeath.LOGGER.warn("[RBD][GravePatch] Death of {} not cancelled — possible dupe with grave mods!",
                player.m_36316_().getName());
        }
    }
}
