// Stand-in for Minecraft's CustomBossEvents: the /bossbar bars, saved and loaded by id.
package net.minecraft.server.bossevents;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class CustomBossEvents {
    private final Map<ResourceLocation, CustomBossEvent> events = new LinkedHashMap<>();

    public Collection<CustomBossEvent> m_136304_() { return events.values(); } // getEvents
    public void m_136302_(CustomBossEvent event) { events.remove(event.id); } // remove

    public CompoundTag m_136307_() { // save
        CompoundTag tag = new CompoundTag();
        events.forEach((id, e) -> tag.m_128365_(id.toString(), e.save()));
        return tag;
    }

    public void m_136295_(CompoundTag tag) { // load
        for (String key : tag.m_128431_()) {
            ResourceLocation id = new ResourceLocation(key);
            events.put(id, new CustomBossEvent(id, tag.m_128469_(key).m_6426_()));
        }
    }
}
