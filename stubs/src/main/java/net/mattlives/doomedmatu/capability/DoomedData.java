// Stand-in for Doomed's DoomedData: a player's body state (downed or not).
package net.mattlives.doomedmatu.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class DoomedData implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    boolean downed;

    public boolean isDowned() { return downed; }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Downed", downed);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) { downed = tag.m_128471_("Downed"); }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return DoomedCapability.DOOMED.orEmpty(cap, LazyOptional.of(() -> this)); }
}
