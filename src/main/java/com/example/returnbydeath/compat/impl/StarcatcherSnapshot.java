/*
 * Resets the Starcatcher fishing bob state on a player when a death is rewound, without linking to
 * that mod at compile time. capture saves none of the player's state. restore ignores the tag it
 * is given and uses reflection to replace the player's FISHING_BOB attachment with a new empty
 * one, logging and swallowing any failure.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

public class StarcatcherSnapshot implements IStorageSnapshot {
    /**
     * Cached result of the mod-loaded check: null until the first isApplicable call, then kept for
     * the rest of the run.
     */
    private static Boolean modPresent = null;

    @Override
    public String name() { return "Starcatcher"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) modPresent = ModList.get().isLoaded("starcatcher");
        return modPresent;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        // Sadece bir isaret dondurulur; asil is restore'da yapilir.
        CompoundTag tag = new CompoundTag();
        // The tag carries only this true flag, and restore never reads it.
        tag.m_128379_("marker", true);
        return tag;
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        // Entity uzerindeki FISHING_BOB capability'sini bos bir FishingBobAttachment ile sifirla.
        try {
            // Both classes are resolved by name on every restore, so if Starcatcher is absent the
            // lookup fails into the catch below.
            Class<?> attachmentsClass = Class.forName("com.wdiscute.starcatcher.io.SCDataAttachments");
            Class<?> bobAttachmentClass = Class.forName("com.wdiscute.starcatcher.io.attachments.FishingBobAttachment");

            Supplier<?> fishingBobSupplier = (Supplier<?>) attachmentsClass.getField("FISHING_BOB").get(null);

            // FishingBobAttachment(String) constructor - bos string ile olusturulur
            Object emptyAttachment = bobAttachmentClass.getConstructor(String.class).newInstance("");

            // set is looked up as a static method taking (Entity, Supplier, Object), which is why
            // it is invoked with a null receiver.
            Method setMethod = attachmentsClass.getMethod("set",
                    Entity.class, Supplier.class, Object.class);
            setMethod.invoke(null, player, fishingBobSupplier, emptyAttachment);
        } catch (Throwable t) {
            // Reflection hatasi - sadece log et, exception firlatma
            ReturnByDeath.LOGGER.debug("[RBD][Starcatcher] Could not reset fishing bob attachment: {}", t.getMessage());
        }
    }
}
