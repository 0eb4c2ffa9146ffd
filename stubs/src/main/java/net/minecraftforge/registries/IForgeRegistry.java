// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only two of Forge's registry methods.
 */
public interface IForgeRegistry<V> {
    ResourceKey<? extends Registry<V>> getRegistryKey();

    void register(ResourceLocation key, V value);
}
