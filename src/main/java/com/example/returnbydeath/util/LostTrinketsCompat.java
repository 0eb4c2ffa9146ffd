package com.example.returnbydeath.util;

import com.example.returnbydeath.ModConfig;
import com.example.returnbydeath.ReturnByDeath;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Compatibility with the LostTrinkets mod.
 *
 * Everything is reflection-based and guarded by NoSuchMethodException / Throwable, so
 * a missing upstream API degrades to a logged no-op instead of a crash.
 */
public final class LostTrinketsCompat {
    private LostTrinketsCompat() {}

    /**
     * Resolved once when the class loads. When false, every method returns before any reflection.
     */
    private static final boolean LOADED = ModList.get().isLoaded("losttrinkets");
    private static final String HOLDER_CLASS = "guivnf.losttrinkets.api.player.IPlayerDataHolder";
    private static final String PLAYERDATA_CLASS = "guivnf.losttrinkets.api.player.PlayerData";

    /**
     * Clear the in-memory trinkets list right before the rewind.
     */
    public static void clearBeforeRewind(ServerPlayer player) {
        // Both the mod and its compat toggle must be on.
        if (!LOADED || !ModConfig.isCompatEnabled("LostTrinkets")) return;
        try {
            Object pd = getPlayerData(player);
            if (pd == null) return;
            // A missing method or a null list ends in the Throwable catch and is logged at debug
            // level only.
            Object trinkets = pd.getClass().getMethod("getTrinkets").invoke(pd);
            trinkets.getClass().getMethod("clear").invoke(trinkets);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.debug("[RBD][LostTrinkets] pre-rewind clear failed: {}", t.toString());
        }
    }

    /**
     * After the rewind, request a re-sync of the trinkets via setSync(true) or setSync().
     */
    public static void syncAfterRewind(ServerPlayer player) {
        if (!LOADED || !ModConfig.isCompatEnabled("LostTrinkets")) return;
        try {
            Object pd = getPlayerData(player);
            if (pd == null) return;
            // setSync(boolean) is tried first, then the no-argument form. If neither exists, the
            // call quietly does nothing.
            try {
                pd.getClass().getMethod("setSync", boolean.class).invoke(pd, true);
            } catch (NoSuchMethodException ignored) {
                try {
                    pd.getClass().getMethod("setSync").invoke(pd);
                } catch (NoSuchMethodException alsoIgnored) {
                    // Neither variant exists: nothing to sync
                }
            }
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.debug("[RBD][LostTrinkets] post-rewind sync failed: {}", t.toString());
        }
    }

    /** Finds the holder's no-arg accessor returning PlayerData and invokes it on the player. */
    private static Object getPlayerData(ServerPlayer player) throws Exception {
        // Throws if the API class is absent. Both callers catch it.
        Class<?> holder = Class.forName(HOLDER_CLASS);
        // A player that does not implement the holder yields null, which callers treat as nothing
        // to do.
        if (!holder.isInstance(player)) return null;
        // The accessor is matched by its return type name, not its method name, so any no-arg
        // method returning PlayerData qualifies.
        for (Method m : holder.getMethods()) {
            if (m.getParameterCount() == 0 && m.getReturnType().getName().equals(PLAYERDATA_CLASS)) {
                return m.invoke(player);
            }
        }
        return null;
    }
}
