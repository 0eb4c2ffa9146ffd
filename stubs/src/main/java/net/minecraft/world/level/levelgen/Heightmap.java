// Stand-in for Minecraft's Heightmap (chunks keep none in the stand-in).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public abstract class Heightmap {
    public abstract boolean m_64249_(int x, int y, int z, BlockState state);

    public enum Types {}
}
