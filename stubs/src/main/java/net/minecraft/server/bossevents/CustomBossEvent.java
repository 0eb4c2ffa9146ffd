// Stand-in for Minecraft's CustomBossEvent: a bar kept in its saved form (Name, Value, Max, Players, ...).
package net.minecraft.server.bossevents;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class CustomBossEvent {
    final ResourceLocation id;
    private final CompoundTag data;

    CustomBossEvent(ResourceLocation id, CompoundTag data) { this.id = id; this.data = data; }

    public void m_7706_() { data.m_128473_("Players"); } // removeAllPlayers

    CompoundTag save() { return data.m_6426_(); }
}
