/*
 * Captures and restores a player's Epic Fight skill capability through reflection. isApplicable
 * caches whether the mod is loaded. capture and restore first call resolve, a once-only lookup
 * that fills the static fields, and return early when the capability field could not be read.
 * restore writes the tag back into the capability object, then builds a skills-init message from
 * that object and sends it to that player so the client matches the server.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

/**
 * Integration for Epic Fight — the player's skill capability.
 *
 * API used (all via reflection):
 *   EpicFightCapabilities.CAPABILITY_SKILL → CapabilitySkill
 *   CapabilitySkill.serialize() → CompoundTag
 *   CapabilitySkill.deserialize(CompoundTag)
 *   EpicFightNetworkManager.sendToPlayer(new SPInitSkills(skill), player)
 */
public class EpicFightSnapshot implements IStorageSnapshot {

    /**
     * null until the first isApplicable call, then the cached ModList result.
     */
    private static Boolean modPresent = null;
    private static boolean resolved = false;
    private static Capability<?> capability;

    private static Method serializeMethod;
    private static Method deserializeMethod;
    private static Constructor<?> spInitSkillsCtor;
    private static Method sendToPlayerMethod;

    @Override
    public String name() {
        return "EpicFight";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) {
            modPresent = ModList.get().isLoaded("epicfight");
        }
        return modPresent;
    }

    private static synchronized void resolve() {
        if (resolved) return;
        // Marked before the lookup, so a failure disables the integration until restart instead of
        // retrying on every capture.
        resolved = true;
        try {
            Class<?> capsClass = Class.forName(
                    "yesman.epicfight.world.capabilities.EpicFightCapabilities");
            capability = (Capability<?>) capsClass.getField("CAPABILITY_SKILL").get(null);

            Class<?> skillClass = Class.forName(
                    "yesman.epicfight.world.capabilities.skill.CapabilitySkill");
            serializeMethod = skillClass.getMethod("serialize");
            deserializeMethod = skillClass.getMethod("deserialize", CompoundTag.class);

            Class<?> spInitSkillsClass = Class.forName("yesman.epicfight.network.server.SPInitSkills");
            spInitSkillsCtor = spInitSkillsClass.getConstructor(skillClass);

            Class<?> netManagerClass = Class.forName("yesman.epicfight.network.EpicFightNetworkManager");
            // sendToPlayer takes the message, the player and a trailing Object varargs array,
            // which is why restore passes an empty array as the third argument.
            sendToPlayerMethod = netManagerClass.getMethod("sendToPlayer", Object.class, ServerPlayer.class, Object[].class);

        } catch (Throwable t) {
            // capability stays null if its own lookup failed; if a later lookup failed instead,
            // capture and restore pass their null check and the resulting exception is caught and
            // logged there.
            ReturnByDeath.LOGGER.warn("[RBD][EpicFight] Could not resolve API, integration disabled: {}", t.toString());
        }
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        if (capability == null) return null;

        try {
            Object skills = player.getCapability(capability).orElse(null);
            if (skills == null) return null;
            Object tag = serializeMethod.invoke(skills);
            // Only a CompoundTag whose m_128456_() is false is kept; anything else yields null, so
            // no snapshot entry is stored.
            return tag instanceof CompoundTag ct && !ct.m_128456_() ? ct : null;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][EpicFight] capture failed: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        if (capability == null) return;

        try {
            Object skills = player.getCapability(capability).orElse(null);
            if (skills == null) return;

            // Deserialize before building the message, because the message is constructed from the
            // same skills object and must carry the restored state.
            deserializeMethod.invoke(skills, data);
            // Resend the restored skills to the player's client
            Object message = spInitSkillsCtor.newInstance(skills);
            // Static method, hence the null receiver.
            sendToPlayerMethod.invoke(null, message, player, new Object[0]);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][EpicFight] restore failed: {}", t.toString());
        }
    }
}
