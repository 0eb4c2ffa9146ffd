/*
 * Rewinds a player's voxel damage state: capture saves it and restore writes it back, both keyed
 * by the player's UUID. isApplicable must run first and return true, because it resolves and
 * caches the five methods that capture and restore call. If those fields are still null, the
 * invoke calls throw, and the catch blocks turn that into a logged warning.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * ReAuthCore voxel-damage durumu snapshot'u (com.rezero.authcore.voxel).
 *
 * Derleme-zamani baglanti yerine reflection kullanilir: mod yoksa (veya voxel API'si
 * degismisse) no-op.
 */
public class VoxelDamageSnapshot implements IStorageSnapshot {
    private static final String MANAGER = "com.rezero.authcore.voxel.common.VoxelDamageManager";
    private static final String STATE = "com.rezero.authcore.voxel.common.VoxelDamageState";

    /**
     * present stays null until the first isApplicable call; the Method fields are all set only
     * when every lookup succeeds.
     */
    private static Boolean present;
    private static Method serverState, setServerState, sync, save, load;

    @Override
    public String name() { return "ReAuthVoxel"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (present == null) {
            try {
                Class<?> manager = Class.forName(MANAGER);
                Class<?> state = Class.forName(STATE);
                serverState = manager.getMethod("serverState", UUID.class);
                setServerState = manager.getMethod("setServerState", UUID.class, state);
                sync = manager.getMethod("sync", ServerPlayer.class);
                save = state.getMethod("save");
                load = state.getMethod("load", CompoundTag.class);
                present = true;
            } catch (ClassNotFoundException e) {
                // A missing class means the mod is absent and is not logged; any other failure,
                // such as a renamed method, is warned about once.
                present = false;
            } catch (Throwable t) {
                present = false;
                ReturnByDeath.LOGGER.warn("[RBD] reauthcore voxel API changed shape; "
                        + "voxel damage won't be rewound: {}", t.toString());
            }
        }
        return present;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        try {
            Object state = serverState.invoke(null, player.m_20148_());
            CompoundTag out = new CompoundTag();
            // save is an instance method on the state object, and its result becomes the only key
            // of the returned tag.
            out.m_128365_("state", (CompoundTag) save.invoke(state));
            return out;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD] Voxel: could not save damage state: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        // Data without a "state" key leaves the player's current damage state untouched.
        if (!data.m_128441_("state")) return;
        try {
            // load is invoked with a null receiver, so it must be static on the state class; sync
            // runs only after setServerState has stored the loaded state.
            Object state = load.invoke(null, data.m_128469_("state"));
            setServerState.invoke(null, player.m_20148_(), state);
            sync.invoke(null, player);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD] Voxel: could not restore damage state: {}", t.toString());
        }
    }
}
