// Stand-in for Forge's ForgeRegistry: here a view of the vanilla registry it wraps.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> vanilla;

    ForgeRegistry(Registry<V> vanilla) { this.vanilla = vanilla; }

    @Override public ResourceKey<? extends Registry<V>> getRegistryKey() { return vanilla.m_123023_(); }

    @Override public void register(ResourceLocation key, V value) { Registry.m_122965_(vanilla, key, value); }
}
