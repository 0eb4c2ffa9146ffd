/*
 * Saves and restores the Numismatic Overhaul balance as one long stored under "value".
 * isApplicable performs the reflective lookups on its first call and caches the result in static
 * fields. capture and restore use the stored methods without looking them up again, so they rely
 * on isApplicable having returned true first. Any failure in capture or restore is logged and
 * leaves the balance untouched.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Numismatic Overhaul, accessed entirely by reflection.
 *
 * The holder is obtained through CurrencyHolderAttacher.getExampleHolderUnwrap(Entity),
 * and the balance is read and written with CurrencyHolder's getValue/setValue methods by name.
 */
public class NumismaticSnapshot implements IStorageSnapshot {

    private static final String ATTACHER = "tallestred.numismaticoverhaul.cap.CurrencyHolderAttacher";
    private static final String HOLDER   = "tallestred.numismaticoverhaul.cap.CurrencyHolder";

    /**
     * null until the first isApplicable call; true only when all three methods were found.
     */
    private static Boolean present;
    private static Method unwrap;
    private static Method getValue;
    private static Method setValue;

    @Override
    public String name() {
        return "Numismatic";
    }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (present == null) {
            try {
                unwrap = Class.forName(ATTACHER).getMethod("getExampleHolderUnwrap", Entity.class);
                Class<?> holder = Class.forName(HOLDER);
                getValue = holder.getMethod("getValue");
                setValue = holder.getMethod("setValue", long.class);
                present = true;
            } catch (ClassNotFoundException notInstalled) {
                present = false;
            } catch (Throwable shapeChanged) {
                // Installed but with a different API: disable and say so in the log
                present = false;
                ReturnByDeath.LOGGER.warn(
                        "[RBD] Numismatic Overhaul changed shape; balance won't be rewound: {}", shapeChanged.toString());
            }
        }
        return present;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        try {
            Object holder = unwrap.invoke(null, player);
            if (holder == null) return null;                // no capability on this player, nothing to keep
            CompoundTag tag = new CompoundTag();
            // The reflective result is cast to long; a different return type throws here, which is
            // logged, and null is returned.
            tag.m_128356_("value", (long) getValue.invoke(holder));
            return tag;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD] Numismatic: could not read balance: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        // Returns unless m_128441_ reports a "value" entry, so a tag from a failed or empty
        // capture never changes the balance.
        if (!data.m_128441_("value")) return;
        try {
            Object holder = unwrap.invoke(null, player);
            // A player with no holder is left unchanged.
            if (holder != null) setValue.invoke(holder, data.m_128454_("value"));
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD] Numismatic: could not restore balance: {}", t.toString());
        }
    }
}
