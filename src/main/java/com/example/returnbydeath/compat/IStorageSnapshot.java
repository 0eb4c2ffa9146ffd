package com.example.returnbydeath.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Interface for a pluggable storage snapshot provider.
 * Implement this and register via StorageSnapshotRegistry to add mod support.
 */
public interface IStorageSnapshot {

    /** Unique name for this provider (used as NBT key, config key and in logs). */
    String name();

    /** Return true only when the provider applies to this player. */
    boolean isApplicable(ServerPlayer player);

    /** Capture the player's storage state into an NBT compound. */
    CompoundTag capture(ServerPlayer player);

    /** Restore storage state from a previously captured compound. */
    void restore(ServerPlayer player, CompoundTag data);
}
