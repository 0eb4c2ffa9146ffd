// Stand-in for Minecraft's LevelAccessor: what block code may ask of the level it lives in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();
    MinecraftServer m_7654_();

    /** Schedules a fluid tick; fluids do not flow in the stand-in, so nothing is queued. */
    default void m_186469_(BlockPos pos, Fluid fluid, int delay) {}
}
