// Stand-in for First Aid's player damage model: the health of each body part, attached to every player.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

public class AbstractPlayerDamageModel implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    public static final String[] PARTS = {"HEAD", "BODY", "LEFT_ARM", "RIGHT_ARM", "LEFT_LEG", "RIGHT_LEG", "LEFT_FOOT", "RIGHT_FOOT"};
    /** Each part's health, in the order of PARTS. */
    public final float[] health = {4, 6, 4, 4, 4, 4, 4, 4};
    /** A full sync to the player's client is due at the end of the tick. */
    public boolean resyncPending;

    /** A fall hurts the feet, anything else the body. */
    public void damage(DamageSource source, float amount) {
        int[] parts = source.m_276093_(DamageTypes.f_268671_) ? new int[] {6, 7} : new int[] {1};
        for (int p : parts) health[p] = Math.max(0, health[p] - amount / parts.length);
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < PARTS.length; i++) tag.m_128350_(PARTS[i], health[i]);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) { for (int i = 0; i < PARTS.length; i++) health[i] = tag.m_128457_(PARTS[i]); }

    public void scheduleResync() { resyncPending = true; }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return CapabilityExtendedHealthSystem.INSTANCE.orEmpty(cap, LazyOptional.of(() -> this)); }
}
