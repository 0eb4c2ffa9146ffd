// Stand-in for Minecraft's LevelLightEngine: the stand-in keeps no light levels, so updates are no-ops.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public void m_75834_(BlockPos pos, boolean isEmpty) {}
    public void m_7174_(BlockPos pos) {}
}
