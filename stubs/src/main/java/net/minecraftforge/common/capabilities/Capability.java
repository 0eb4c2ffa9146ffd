// Stand-in for Forge's Capability.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** A capability is a key: providers are looked up by the identity of its instance (a mod keeps it in a static field). */
public class Capability<T> {
    /** inst when toCheck is this capability, else empty: how a provider answers getCapability. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) { return this == toCheck ? inst.cast() : LazyOptional.empty(); }
}
