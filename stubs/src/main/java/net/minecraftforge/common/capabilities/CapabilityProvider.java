// Stand-in for Forge's CapabilityProvider (Entity and Level extend it).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider<B> {
    /** No mod attaches capabilities in the stand-in host (AttachCapabilitiesEvent is never fired). */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }
}
