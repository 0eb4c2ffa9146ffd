// Stand-in for Minecraft's FurnaceBlock: a block whose block entity ticks on the server.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * Has no placement facing and opens no menu: the game's furnace faces away from the player who
 * places it and opens its menu on use.
 */
public class FurnaceBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> f_48683_ = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_;

    public FurnaceBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_48683_, f_48684_); }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new FurnaceBlockEntity(pos, state); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ || type != BlockEntityType.f_58917_ ? null : (BlockEntityTicker<T>) (BlockEntityTicker<FurnaceBlockEntity>) FurnaceBlockEntity::m_155013_;
    }
}
