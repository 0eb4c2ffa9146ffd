// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states (stored once a non-air block is set).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private short f_62969_;
    private short f_62970_;
    private BlockState[] states;

    public BlockState m_62982_(int x, int y, int z) {
        return states == null ? Blocks.f_50016_.m_49966_() : states[(y << 8) | (z << 4) | x];
    }

    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        BlockState old = m_62982_(x, y, z);
        if (states == null) java.util.Arrays.fill(states = new BlockState[4096], old);
        states[(y << 8) | (z << 4) | x] = state;
        f_62969_ += (state.m_60795_() ? 0 : 1) - (old.m_60795_() ? 0 : 1);
        f_62970_ += (state.m_60823_() ? 1 : 0) - (old.m_60823_() ? 1 : 0);
        return old;
    }

    public boolean m_188008_() { return f_62969_ == 0; }
    /**
     * Only randomly ticking blocks are counted, while the game also counts fluids that tick
     * randomly.
     */
    public boolean m_63002_() { return f_62970_ > 0; }
}
