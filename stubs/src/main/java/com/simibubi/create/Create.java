// Stand-in for Create's registration: a shaft and a creative motor with their block entities, and the contraption entity.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Registers by hand only a shaft, a creative motor, one block entity type for each and one
 * contraption entity type, where Create registers far more. Both blocks are the same plain
 * KineticBlock, told apart only by the block entity type they create. Contraption entities are an
 * empty anonymous subclass that carries no blocks.
 */
@Mod.EventBusSubscriber(modid = "create", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Create {
    public static Block SHAFT, CREATIVE_MOTOR;
    public static BlockEntityType<KineticBlockEntity> SHAFT_ENTITY;
    public static BlockEntityType<GeneratingKineticBlockEntity> MOTOR_ENTITY;

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        if (event.getRegistryKey() == ForgeRegistries.BLOCKS.getRegistryKey()) {
            ForgeRegistries.BLOCKS.register(id("shaft"), SHAFT = new KineticBlock(() -> SHAFT_ENTITY));
            ForgeRegistries.BLOCKS.register(id("creative_motor"), CREATIVE_MOTOR = new KineticBlock(() -> MOTOR_ENTITY));
        } else if (event.getRegistryKey() == ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey()) {
            ForgeRegistries.BLOCK_ENTITY_TYPES.register(id("shaft"), SHAFT_ENTITY = new BlockEntityType<>((pos, state) -> new KineticBlockEntity(SHAFT_ENTITY, pos, state), Set.of(SHAFT)));
            ForgeRegistries.BLOCK_ENTITY_TYPES.register(id("motor"), MOTOR_ENTITY = new BlockEntityType<>((pos, state) -> new GeneratingKineticBlockEntity(MOTOR_ENTITY, pos, state), Set.of(CREATIVE_MOTOR)));
        } else if (event.getRegistryKey() == ForgeRegistries.ENTITY_TYPES.getRegistryKey()) {
            ForgeRegistries.ENTITY_TYPES.register(id("contraption"), EntityType.Builder.<AbstractContraptionEntity>m_20704_(
                    (type, level) -> new AbstractContraptionEntity(type, level) {}, MobCategory.MISC).m_20699_(1.0F, 1.0F).m_20712_("contraption"));
        }
    }

    private static ResourceLocation id(String path) { return new ResourceLocation("create", path); }
}
