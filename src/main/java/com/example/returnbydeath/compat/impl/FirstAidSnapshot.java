/*
 * Captures and restores First Aid's per-player damage model through reflection. isApplicable
 * caches the mod check, and capture and restore call resolve once to fill the capability and
 * method fields, bailing out when the capability could not be read. After deserializing, restore
 * pushes the model to the client twice: a direct full-sync packet on the mod's network channel,
 * then the model's own scheduled resync. sendFullSync catches its own failures, so scheduleResync
 * still runs when the direct packet cannot be built or sent.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

/**
 * Integration for First Aid (ichttt.mods.firstaid) — the player's damage model.
 *
 * API used:
 *   CapabilityExtendedHealthSystem.INSTANCE → Capability<AbstractPlayerDamageModel>
 *   AbstractPlayerDamageModel.serializeNBT() → CompoundTag
 *   AbstractPlayerDamageModel.deserializeNBT(CompoundTag)
 *   AbstractPlayerDamageModel.scheduleResync()
 *
 * Cross-mod code resolved via reflection → RBD compiles without FA jar,
 * a FA change degrades to "not applied" and never becomes a revert failure.
 */
public class FirstAidSnapshot implements IStorageSnapshot {

    private static Boolean modPresent = null;
    private static boolean resolved = false;
    private static Capability<?> capability;
    /**
     * Filled in order by resolve; any of them may stay null if an earlier lookup threw.
     */
    private static Method serializeNBT, deserializeNBT, scheduleResync;

    @Override
    public String name() {
        return "FirstAid";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) {
            modPresent = ModList.get().isLoaded("firstaid");
        }
        return modPresent;
    }

    private static synchronized void resolve() {
        if (resolved) return;
        // Set before trying, so a failed lookup is not repeated on later captures.
        resolved = true;
        try {
            // Types resolved via getMethod at runtime → no hard import needed, compiles fine
            Class<?> capClass = Class.forName("ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem");
            capability = (Capability<?>) capClass.getField("INSTANCE").get(null);

            Class<?> modelClass = Class.forName(
                    "ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel");
            serializeNBT = modelClass.getMethod("serializeNBT");
            deserializeNBT = modelClass.getMethod("deserializeNBT", CompoundTag.class);
            scheduleResync = modelClass.getMethod("scheduleResync");
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][FirstAid] Could not resolve API, integration disabled: {}", t.toString());
        }
    }

    private static void sendFullSync(ServerPlayer player, Object model) {
        try {
            // Build a MessageSyncDamageModel(model, true) and send it on FirstAid's channel to this player
            Class<?> msgClass = Class.forName(
                    "ichttt.mods.firstaid.common.network.MessageSyncDamageModel");
            Class<?> modelClass = Class.forName(
                    "ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel");
            Object packet = msgClass.getConstructor(modelClass, boolean.class).newInstance(model, true);
            Object channel = Class.forName("ichttt.mods.firstaid.FirstAid")
                    .getField("NETWORKING").get(null);
            // send is looked up on the channel's runtime class with a PacketTarget and an Object
            // parameter; PacketDistributor.PLAYER.with targets only this player.
            channel.getClass().getMethod("send",
                    PacketDistributor.PacketTarget.class, Object.class)
                    .invoke(channel, PacketDistributor.PLAYER.with(() -> player), packet);
        } catch (Throwable t) {
            // Logging is the only effect of a failure here; restore goes on to call
            // scheduleResync.
            ReturnByDeath.LOGGER.warn("[RBD][FirstAid] Direct client sync failed, falling back to scheduleResync: {}", t.toString());
        }
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        // A null capability means resolution failed, so no snapshot entry is produced.
        if (capability == null) return null;

        try {
            Object model = player.getCapability(capability).orElse(null);
            if (model == null) return null;

            Object tag = serializeNBT.invoke(model);
            // Keeps the tag only when it is a CompoundTag with m_128456_() false; otherwise null
            // is returned and nothing is stored.
            return tag instanceof CompoundTag ct && !ct.m_128456_() ? ct : null;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][FirstAid] capture failed: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        if (capability == null) return;

        try {
            Object model = player.getCapability(capability).orElse(null);
            if (model == null) return;

            // The model is updated in place before either sync, so both the direct packet and the
            // scheduled resync carry the restored values.
            deserializeNBT.invoke(model, data);

            // Send directly to the player's own client, then schedule the regular resync as well
            sendFullSync(player, model);
            scheduleResync.invoke(model);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][FirstAid] restore failed: {}", t.toString());
        }
    }
}
