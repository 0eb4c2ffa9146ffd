/*
 * Keeps one server-wide UUID in saved world data, fetched or created through get(server) and
 * stored under the name NAME.
 */
package com.example.returnbydeath;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-global data, stored via SavedData in the overworld's data storage.
 * Currently used by single mode: record which uuid holds the single token.
 */
public class RbdSavedData extends SavedData {
    private static final String NAME = "returnbydeath_data";

    private UUID singleHolder = null;

    public static RbdSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                RbdSavedData::load, RbdSavedData::new, NAME);
    }

    public UUID getSingleHolder() { return singleHolder; }
    public void setSingleHolder(UUID id) { this.singleHolder = id; m_77762_(); }
    public void clearSingleHolder() { this.singleHolder = null; m_77762_(); }

    public static RbdSavedData load(CompoundTag tag) {
        RbdSavedData d = new RbdSavedData();
        // A tag without the key leaves the holder null, and the save method writes the key only
        // when a holder is set, so "no holder" round-trips as an absent key.
        if (tag.m_128403_("singleHolder")) {
            d.singleHolder = tag.m_128342_("singleHolder");
        }
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        if (singleHolder != null) tag.m_128362_("singleHolder", singleHolder);
        return tag;
    }
}
