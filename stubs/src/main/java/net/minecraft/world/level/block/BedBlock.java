// Stand-in for Minecraft's BedBlock: a two-block bed (foot and head).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.f_61391_;
    public static final BooleanProperty f_49441_ = BlockStateProperties.f_61445_;

    public BedBlock(Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_49440_, BedPart.FOOT).m_61124_(f_49441_, false));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54117_, f_49440_, f_49441_); }

    private static Direction m_49533_(BedPart part, Direction facing) { return part == BedPart.FOOT ? facing : facing.m_122424_(); }

    /** The direction from this half of the bed to the other half. */
    public static Direction m_49557_(BlockState state) { return m_49533_(state.m_61143_(f_49440_), state.m_61143_(f_54117_)); }

    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (dir != m_49557_(state)) return super.m_7417_(state, dir, neighbor, level, pos, neighborPos);
        return neighbor.m_60713_(this) && neighbor.m_61143_(f_49440_) != state.m_61143_(f_49440_)
                ? state.m_61124_(f_49441_, neighbor.m_61143_(f_49441_)) : Blocks.f_50016_.m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Only the head half is placed here, unlike the game, which then also sends a block update
        // and neighbour shape updates for the foot position.
        if (!level.f_46443_) level.m_7731_(pos.m_121945_(state.m_61143_(f_54117_)), state.m_61124_(f_49440_, BedPart.HEAD), 3);
    }
}
