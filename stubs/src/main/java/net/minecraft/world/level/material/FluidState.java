// Stand-in for Minecraft's FluidState: the (source) fluid a block holds.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid f_76146_;

    FluidState(Fluid type) { this.f_76146_ = type; }

    public Fluid m_76152_() { return f_76146_; }
    public boolean m_76178_() { return f_76146_ == Fluids.f_76191_; }

    /** The block this fluid stands for when nothing else is there (water, lava or air). */
    public BlockState m_76188_() {
        return (f_76146_ == Fluids.f_76193_ ? Blocks.f_49990_ : f_76146_ == Fluids.f_76195_ ? Blocks.f_49991_ : Blocks.f_50016_).m_49966_();
    }
}
