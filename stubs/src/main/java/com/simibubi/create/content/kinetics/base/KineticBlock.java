// Stand-in for Create's KineticBlock: a block with a kinetic block entity, which starts turning once placed.
package com.simibubi.create.content.kinetics.base;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only placement by an entity starts it turning here, so blocks set any other way stay still; in
 * Create, kinetic blocks join turning neighbours however they are placed.
 */
public class KineticBlock extends Block implements EntityBlock {
    private final Supplier<BlockEntityType<? extends KineticBlockEntity>> type;

    public KineticBlock(Supplier<BlockEntityType<? extends KineticBlockEntity>> type) {
        super(Properties.m_284310_().m_155956_(6.0F));
        this.type = type;
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return type.get().m_155264_(pos, state); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.m_7702_(pos) instanceof KineticBlockEntity kinetic) kinetic.attachKinetics();
    }
}
