package com.example.returnbydeath.compat;

import com.example.returnbydeath.ReturnByDeath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;

/**
 * Ragdollified PR: a player can end up downed instead of dead. After a rewind
 * that downed state is reset through the mod's own respawn handler.
 * Soft dependency.
 */
public final class RagdollifiedPRCompat {

    // Checked once, so installs without the mod never reach the reflection.
    private static final boolean ACTIVE = ModList.get() != null
        && ModList.get().isLoaded("ragdollifiedpr");

    private RagdollifiedPRCompat() {}

    /**
     * Does nothing unless the mod is loaded; called once a rewind has finished.
     */
    public static void afterRewind(ServerPlayer player) {
        if (!ACTIVE) return;
        try {
            // The lookup happens on every call. Any failure, including a missing class or method,
            // is logged, and the rewind goes on.
            Class<?> downed = Class.forName("com.raiiiden.ragdollifiedpr.DownedManager");
            // Fire the mod's respawn handler as if the player had just respawned.
            downed.getMethod("onRespawn", PlayerEvent.PlayerRespawnEvent.class)
                .invoke(null, new PlayerEvent.PlayerRespawnEvent(player, false));
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn(
                "[RBD] Ragdollified PR: could not reset {}'s downed state after the rewind.",
                player.m_36316_().getName(), t);
        }
    }
}
