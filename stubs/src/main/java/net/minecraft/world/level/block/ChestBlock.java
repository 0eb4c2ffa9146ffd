// Stand-in for Minecraft's ChestBlock: single or double chest, spilling its items when removed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class ChestBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> f_51478_ = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.f_61392_;
    public static final BooleanProperty f_51480_ = BlockStateProperties.f_61362_;

    public ChestBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_51478_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE).m_61124_(f_51480_, false));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_51478_, f_51479_, f_51480_); }

    /** The direction from this half of a double chest to the other half. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(f_51478_);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? facing.m_122427_() : facing.m_122428_();
    }

    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        boolean horizontal = dir != Direction.UP && dir != Direction.DOWN;
        if (neighbor.m_60713_(this) && horizontal) {
            ChestType other = neighbor.m_61143_(f_51479_);
            if (state.m_61143_(f_51479_) == ChestType.SINGLE && other != ChestType.SINGLE
                    && state.m_61143_(f_51478_) == neighbor.m_61143_(f_51478_) && m_51584_(neighbor) == dir.m_122424_()) {
                return state.m_61124_(f_51479_, other.m_61486_());
            }
        } else if (state.m_61143_(f_51479_) != ChestType.SINGLE && m_51584_(state) == dir) {
            // No fluid tick is scheduled for a waterlogged chest here, unlike the game, which
            // schedules a water tick before these checks.
            return state.m_61124_(f_51479_, ChestType.SINGLE);
        }
        return super.m_7417_(state, dir, neighbor, level, pos, neighborPos);
    }

    public FluidState m_5888_(BlockState state) { return state.m_61143_(f_51480_) ? Fluids.f_76193_.m_76145_() : super.m_5888_(state); }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_60713_(newState.m_60734_())) return;
        if (level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack stack = chest.m_8020_(i);
                // Each stack spawns whole at the block centre with no velocity, unlike the game,
                // which splits stacks into small random pieces at random offsets and motions and
                // then updates comparators.
                if (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
