/*
 * Holds an ordered list of snapshot providers and fans capture and restore calls out to them.
 * init() fills the list once in a fixed order, and register() can add more at any time. captureAll
 * builds one compound keyed by each provider's name, and restoreAll hands each named sub-compound
 * back to the provider with that name, running the same config and applicability checks on both
 * sides. A provider that throws is logged and skipped, so the others still run.
 */
package com.example.returnbydeath.compat;

import com.example.returnbydeath.ModConfig;
import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.impl.BackpackedSnapshot;
import com.example.returnbydeath.compat.impl.BetterBloodOverlaySnapshot;
import com.example.returnbydeath.compat.impl.CorpseSnapshot;
import com.example.returnbydeath.compat.impl.CuriosSnapshot;
import com.example.returnbydeath.compat.impl.DoomedSnapshot;
import com.example.returnbydeath.compat.impl.EpicFightSnapshot;
import com.example.returnbydeath.compat.impl.FirstAidSnapshot;
import com.example.returnbydeath.compat.impl.FtbQuestsSnapshot;
import com.example.returnbydeath.compat.impl.NumismaticSnapshot;
import com.example.returnbydeath.compat.impl.SavedDataSnapshot;
import com.example.returnbydeath.compat.impl.StarcatcherSnapshot;
import com.example.returnbydeath.compat.impl.VoxelDamageSnapshot;
import com.example.returnbydeath.compat.impl.WitherStormSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class StorageSnapshotRegistry {

    /**
     * The list is static and shared by every caller; entries are added but never removed.
     */
    private static final List<IStorageSnapshot> providers = new ArrayList<>();
    private static boolean initialized = false;

    public static void init() {
        // Setting the flag first makes any later init() call a no-op, so the built-in providers
        // are added only once.
        if (initialized) return;
        initialized = true;

        // Registered inside init(), never at class-load time.
        register(new CuriosSnapshot());         // Curios accessories
        register(new NumismaticSnapshot());     // Numismatic Overhaul
        register(new WitherStormSnapshot());    // Wither Storm
        register(new VoxelDamageSnapshot());    // VoxelDamage
        register(new SavedDataSnapshot());      // SavedData
        register(new FtbQuestsSnapshot());      // FTB Quests
        register(new BetterBloodOverlaySnapshot()); // Better Blood Overlay
        register(new BackpackedSnapshot());         // Backpacked
        register(new FirstAidSnapshot());            // First Aid
        register(new EpicFightSnapshot());           // Epic Fight
        register(new CorpseSnapshot());              // Corpse
        register(new StarcatcherSnapshot());         // Starcatcher
        register(new DoomedSnapshot());              // Doomed

        ReturnByDeath.LOGGER.info("[RBD] StorageSnapshotRegistry: {} providers registered.", providers.size());
    }

    public static void register(IStorageSnapshot provider) {
        // register does not check the flag, so providers added before init() come ahead of the
        // built-in ones in the iteration order.
        providers.add(provider);
        ReturnByDeath.LOGGER.debug("[RBD] Provider registered: {}", provider.name());
    }

    /** Captures state from all applicable providers into a single CompoundTag. */
    public static CompoundTag captureAll(ServerPlayer player) {
        CompoundTag root = new CompoundTag();
        for (IStorageSnapshot provider : providers) {
            try {
                // The config check comes before isApplicable, so a disabled provider's
                // isApplicable and capture are not called.
                if (!ModConfig.isCompatEnabled(provider.name())) continue; // disabled in config
                if (!provider.isApplicable(player)) continue;
                CompoundTag snapshot = provider.capture(player);
                // Results that are null or for which m_128456_ is true are left out; if every
                // provider is skipped, root comes back with nothing stored in it.
                if (snapshot != null && !snapshot.m_128456_()) {
                    root.m_128365_(provider.name(), snapshot);
                    ReturnByDeath.LOGGER.debug("[RBD] Snapshot '{}' captured for {}.", provider.name(), player.m_36316_().getName());
                }
            } catch (Exception e) {
                // Only Exception is caught, so an Error escapes and stops the remaining providers;
                // only the message is logged, not the stack trace.
                ReturnByDeath.LOGGER.error("[RBD] Error capturing provider '{}': {}", provider.name(), e.getMessage());
            }
        }
        return root;
    }

    /** Restores state to all applicable providers from a previously captured CompoundTag. */
    public static void restoreAll(ServerPlayer player, CompoundTag data) {
        // This uses the same m_128456_ test that captureAll applies to each provider's result.
        if (data == null || data.m_128456_()) return;
        for (IStorageSnapshot provider : providers) {
            try {
                if (!ModConfig.isCompatEnabled(provider.name())) continue;
                if (!provider.isApplicable(player)) continue;
                // A provider with no entry under its name is skipped, so data captured while it
                // was disabled or not applicable leaves that provider's state untouched.
                if (!data.m_128441_(provider.name())) continue;
                CompoundTag snapshot = data.m_128469_(provider.name());
                provider.restore(player, snapshot);
                ReturnByDeath.LOGGER.debug("[RBD] Storage '{}' restored for {}.", provider.name(), player.m_36316_().getName());
            } catch (Exception e) {
                ReturnByDeath.LOGGER.error("[RBD] Error restoring provider '{}': {}", provider.name(), e.getMessage());
            }
        }
    }
}
