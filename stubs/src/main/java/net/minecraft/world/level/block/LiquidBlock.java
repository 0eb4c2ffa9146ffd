// Stand-in for Minecraft's LiquidBlock: a block holding a source fluid (fluids do not flow in the stand-in).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) { super(properties); this.fluid = fluid; }

    public FluidState m_5888_(BlockState state) { return fluid.m_76145_(); }
}
