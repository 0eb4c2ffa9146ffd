// Stand-in for Minecraft's DamageSources: damage sources built from a level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) { this.damageTypes = registries.m_175515_(Registries.f_268580_); }

    /**
     * Runs per call; the game builds one source per type, once.
     */
    private DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.m_246971_(key)); }

    public DamageSource m_268989_() { return source(DamageTypes.f_268671_); }
    public DamageSource m_269264_() { return source(DamageTypes.f_268433_); }
}
