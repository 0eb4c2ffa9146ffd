// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys the mod and the game use.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268671_ = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("fall"));
    ResourceKey<DamageType> f_268433_ = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("generic"));

    /** Registers the vanilla damage types (the data-pack ones come from data/<ns>/damage_type/*.json). */
    static void m_268591_(BootstapContext<DamageType> context) {
        context.m_255272_(f_268671_, new DamageType("fall"));
        context.m_255272_(f_268433_, new DamageType("generic"));
    }
}
