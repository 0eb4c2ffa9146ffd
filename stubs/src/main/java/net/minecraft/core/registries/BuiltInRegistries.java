// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries, filled as the constants load.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only seven registries exist here; the game's class holds many more, and its block and item
 * registries default to air.
 */
public class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("sound_event")));
    public static final Registry<MobEffect> f_256974_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("mob_effect")));
    public static final Registry<Block> f_256975_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("block")));
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("entity_type")));
    public static final Registry<Item> f_257033_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("item")));
    public static final Registry<ParticleType<?>> f_257034_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("particle_type")));
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("block_entity_type")));
}
