// Stand-in for Forge's Capability.
package net.minecraftforge.common.capabilities;

/** A capability is a key: providers are looked up by the identity of its instance. */
public class Capability<T> {
}
