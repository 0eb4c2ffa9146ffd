// Stand-in for Minecraft's MobEffects (the effects the mod applies).
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two of the game's effects exist here.
 */
public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", new MobEffect());
    public static final MobEffect f_216964_ = register("darkness", new MobEffect());

    private static MobEffect register(String key, MobEffect effect) {
        return Registry.m_122965_(BuiltInRegistries.f_256974_, new ResourceLocation(key), effect);
    }
}
