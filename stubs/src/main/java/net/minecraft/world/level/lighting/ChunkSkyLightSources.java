// Stand-in for Minecraft's ChunkSkyLightSources: no sky light is tracked in the stand-in.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.BlockGetter;

public class ChunkSkyLightSources {
    /** Updates the sky-light source column; nothing is tracked, so nothing changes. */
    public boolean m_284521_(BlockGetter level, int x, int y, int z) { return false; }
}
