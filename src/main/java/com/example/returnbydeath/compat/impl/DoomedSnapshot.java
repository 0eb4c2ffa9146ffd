/*
 * Captures and restores the Doomed mod's per-player capability data through reflection, so none of
 * that mod's types are referenced at compile time. isApplicable caches whether the mod is loaded,
 * and capture and restore each call resolve first, which looks up the capability field and the
 * serialize, deserialize and sync methods once and keeps them in static fields. capture turns the
 * capability object into a CompoundTag. restore writes a tag back into it, recomputes movement
 * modifiers, clears a leftover forced pose and syncs. clearDoomedCondition is a separate static
 * entry point that calls the mod's clearing utility directly.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

public class DoomedSnapshot implements IStorageSnapshot {

    /**
     * null means the mod has not been checked yet; after the first isApplicable call it holds the
     * ModList answer for the rest of the run.
     */
    private static Boolean modPresent = null;
    /**
     * Set before the lookup is attempted, so a failed lookup is never retried and the method
     * fields keep whatever was found before the failure.
     */
    private static boolean resolved = false;
    private static Capability<?> capability;
    private static Method serializeNBT;
    private static Method deserializeNBT;
    private static Method syncMethod;

    @Override
    public String name() {
        return "Doomed";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) {
            modPresent = ModList.get().isLoaded("doomedmatu");
        }
        return modPresent;
    }

    /**
     * synchronized together with the resolved flag makes the reflective lookup run at most once,
     * even when capture and restore race on first use.
     */
    private static synchronized void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            Class<?> doomedCapability = Class.forName("net.mattlives.doomedmatu.capability.DoomedCapability");
            capability = (Capability<?>) doomedCapability.getField("DOOMED").get(null);

            Class<?> doomedData = Class.forName("net.mattlives.doomedmatu.capability.DoomedData");
            serializeNBT = doomedData.getMethod("serializeNBT");
            deserializeNBT = doomedData.getMethod("deserializeNBT", CompoundTag.class);

            Class<?> doomedDataUtil = Class.forName("net.mattlives.doomedmatu.capability.DoomedDataUtil");
            syncMethod = doomedDataUtil.getMethod("sync", ServerPlayer.class);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Doomed] Could not resolve API, integration disabled: {}", t.toString());
            // Clearing capability makes model() return null, so capture yields null and restore
            // does nothing instead of calling methods that were not resolved.
            capability = null;
        }
    }

    /** Clears any active Doomed condition through the mod's own utility and syncs the player's data. */
    public static boolean clearDoomedCondition(ServerPlayer player) {
        // Checks ModList directly rather than the cached modPresent, so this works even if
        // isApplicable has never been called.
        if (!ModList.get().isLoaded("doomedmatu")) return false;
        // resolve is needed here only for syncMethod; the clearing method itself is looked up
        // again on every call.
        resolve();
        try {
            Class<?> dataUtil = Class.forName("net.mattlives.doomedmatu.capability.DoomedDataUtil");
            Method clear = dataUtil.getMethod("clearDoomedConditionFromRpg", ServerPlayer.class);
            clear.invoke(null, player);
            // If resolution failed, syncMethod is null and the sync is skipped, but the clear
            // still counts as success.
            if (syncMethod != null) syncMethod.invoke(null, player);
            return true;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Doomed] clearDoomedCondition failed: {}", t.toString());
            return false;
        }
    }

    /**
     * Clears vanilla residue first, then runs the handler's tick with the freshly restored model
     * so the modifiers reflect the restored data; failures are only logged at debug level so
     * restore can continue.
     */
    private static void recomputeMovementModifiers(ServerPlayer player, Object model) {
        try {
            Class<?> handler = Class.forName("net.mattlives.doomedmatu.body.MovementCapabilityHandler");
            Class<?> doomedData = Class.forName("net.mattlives.doomedmatu.capability.DoomedData");
            handler.getMethod("clearVanillaResidue", ServerPlayer.class).invoke(null, player);
            handler.getMethod("tick", ServerPlayer.class, doomedData).invoke(null, player, model);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.debug("[RBD][Doomed] Could not recompute movement modifiers: {}", t.toString());
        }
    }

    private static void clearDownedPose(ServerPlayer player, Object model) {
        try {
            // A downed model keeps its pose; only a non-downed one has its forced pose cleared and
            // ragdoll state synced, e.g. a snapshot taken while standing and restored over a
            // downed player drops the forced pose.
            boolean isDowned = (boolean) model.getClass().getMethod("isDowned").invoke(model);
            if (isDowned) return;
            player.setForcedPose(null);
            Class<?> ragdollManager = Class.forName("net.mattlives.doomedmatu.body.RagdollManager");
            Class<?> doomedData = Class.forName("net.mattlives.doomedmatu.capability.DoomedData");
            ragdollManager.getMethod("sync", ServerPlayer.class, doomedData).invoke(null, player, model);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.debug("[RBD][Doomed] Could not clear downed pose: {}", t.toString());
        }
    }

    /**
     * Returns null when resolution failed or the player has no such capability, which capture and
     * restore both treat as nothing to do.
     */
    private static Object model(ServerPlayer player) {
        if (capability == null) return null;
        return player.getCapability(capability).orElse(null);
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        try {
            Object model = model(player);
            if (model == null) return null;
            Object tag = serializeNBT.invoke(model);
            // Only a CompoundTag whose m_128456_() is false is kept; any other result becomes
            // null, so no entry is stored.
            return tag instanceof CompoundTag ct && !ct.m_128456_() ? ct : null;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Doomed] capture failed: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        try {
            Object model = model(player);
            if (model == null) return;
            // Deserialize first, because movement recompute and pose clearing both read the model;
            // the sync runs last so the client receives the final state.
            deserializeNBT.invoke(model, data);
            recomputeMovementModifiers(player, model);
            clearDownedPose(player, model);
            syncMethod.invoke(null, player);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Doomed] restore failed: {}", t.toString());
        }
    }
}
