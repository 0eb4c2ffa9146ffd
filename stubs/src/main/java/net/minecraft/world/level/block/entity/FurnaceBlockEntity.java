// Stand-in for Minecraft's FurnaceBlockEntity: its fuel burns down each server tick (no recipes in the stand-in).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BlockEntity {
    int f_58316_;
    int f_58318_;
    int f_58319_;

    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58917_, pos, state); }

    private boolean m_58425_() { return f_58316_ > 0; }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        f_58316_ = tag.m_128448_("BurnTime");
        f_58318_ = tag.m_128448_("CookTime");
        f_58319_ = tag.m_128448_("CookTimeTotal");
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128376_("BurnTime", (short) f_58316_);
        tag.m_128376_("CookTime", (short) f_58318_);
        tag.m_128376_("CookTimeTotal", (short) f_58319_);
    }

    public static void m_155013_(Level level, BlockPos pos, BlockState state, FurnaceBlockEntity be) {
        boolean wasLit = be.m_58425_();
        // Once unlit, nothing here takes new fuel to light again, unlike the game's tick, which
        // can relight from fuel in its fuel slot.
        if (wasLit) be.f_58316_--;
        else if (be.f_58318_ > 0) be.f_58318_ = Math.max(be.f_58318_ - 2, 0);
        if (wasLit != be.m_58425_()) {
            state = state.m_61124_(FurnaceBlock.f_48684_, be.m_58425_());
            level.m_7731_(pos, state, 3);
            m_155232_(level, pos, state);
        }
    }
}
