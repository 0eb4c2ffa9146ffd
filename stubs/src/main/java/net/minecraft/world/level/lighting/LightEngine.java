// Stand-in for Minecraft's LightEngine.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public abstract class LightEngine {
    /** Whether a change may alter light; with no light model, any change of state counts. */
    public static boolean m_284387_(BlockGetter level, BlockPos pos, BlockState oldState, BlockState newState) { return oldState != newState; }
}
