// Stand-in for Epic Fight's CapabilitySkill: the skills a player has learned.
package yesman.epicfight.world.capabilities.skill;

import java.util.Set;
import java.util.TreeSet;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class CapabilitySkill implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    /** The learned skills' ids (a skill book teaches one). */
    public final Set<String> learned = new TreeSet<>();

    public CompoundTag serialize() {
        ListTag list = new ListTag();
        learned.forEach(s -> list.add(StringTag.m_129297_(s)));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("learned", list);
        return tag;
    }

    public void deserialize(CompoundTag tag) {
        learned.clear();
        ListTag list = tag.m_128437_("learned", 8);
        for (int i = 0; i < list.size(); i++) learned.add(list.m_128778_(i));
    }

    public CompoundTag serializeNBT() { return serialize(); }
    public void deserializeNBT(CompoundTag tag) { deserialize(tag); }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return EpicFightCapabilities.CAPABILITY_SKILL.orEmpty(cap, LazyOptional.of(() -> this)); }
}
