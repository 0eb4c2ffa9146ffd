// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class Fluid {
    private final int tickDelay;
    private final FluidState f_76107_;

    Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
        this.f_76107_ = new FluidState(this);
    }

    public FluidState m_76145_() { return f_76107_; }

    /** Ticks between flow steps: water 5, lava 30 (10 in the nether). */
    public int m_6718_(LevelAccessor level) {
        return this == Fluids.f_76195_ && level instanceof Level l && l.m_46472_() == Level.f_46429_ ? 10 : tickDelay;
    }
}
