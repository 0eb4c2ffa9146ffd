// Stand-in for Minecraft's SoundEvents (the vanilla sounds the mod plays), registered on load.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only three of the game's many sounds are registered here.
 */
public class SoundEvents {
    public static final SoundEvent f_11789_ = m_12656_("entity.cat.hiss");
    public static final SoundEvent f_215762_ = m_12656_("entity.warden.heartbeat");
    public static final SoundEvent f_12619_ = m_12656_("entity.wolf.growl");

    private static SoundEvent m_12656_(String name) {
        ResourceLocation id = new ResourceLocation(name);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }
}
