package com.example.returnbydeath.util;

import com.example.returnbydeath.ReturnByDeath;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Compatibility bridge for Player Revive (team.creative.playerrevive).
 *
 * <p>We reach the mod reflectively so there is no compile-time dependency.
 */
public final class PlayerReviveCompat {

    private PlayerReviveCompat() {}

    /**
     * null means not yet checked. Resolution runs once, and a failed lookup leaves it false for
     * the rest of the run.
     */
    private static Boolean modPresent = null;
    private static Method isBleedingMethod;
    private static Method reviveMethod;

    /**
     * A true result means both Methods were found, which the invoke calls rely on.
     */
    private static boolean ensureResolved() {
        if (modPresent == null) {
            modPresent = ModList.get().isLoaded("playerrevive");
            if (modPresent) {
                try {
                    Class<?> serverClass = Class.forName("team.creative.playerrevive.server.PlayerReviveServer");
                    isBleedingMethod = serverClass.getMethod("isBleeding", Player.class);
                    reviveMethod = serverClass.getMethod("revive", Player.class);
                } catch (Throwable t) {
                    ReturnByDeath.LOGGER.warn("[RBD][PlayerRevive] Could not resolve PlayerReviveServer API: {}", t.getMessage());
                    modPresent = false;
                }
            }
        }
        return modPresent;
    }

    /**
     * If the player is currently bleeding out from Player Revive, revive them.
     * No-op when the mod is absent or the player is not downed.
     */
    public static void reviveIfDowned(ServerPlayer player) {
        if (!ensureResolved()) return;
        try {
            // Both methods are invoked with a null receiver. A null or non-Boolean result ends in
            // the catch.
            if ((Boolean) isBleedingMethod.invoke(null, player)) {
                reviveMethod.invoke(null, player);
                ReturnByDeath.LOGGER.info("[RBD][PlayerRevive] Fully revived {} on rewind.", player.m_36316_().getName());
            }
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.debug("[RBD][PlayerRevive] reviveIfDowned failed: {}", t.getMessage());
        }
    }
}
