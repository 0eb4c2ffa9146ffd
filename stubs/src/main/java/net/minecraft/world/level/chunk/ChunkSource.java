// Stand-in for Minecraft's ChunkSource: a level's chunks by packed ChunkPos, created empty (air) when first loaded.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;

public abstract class ChunkSource {
    public final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>(); // read by the level's save
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public abstract Level m_7653_();

    public LevelChunk m_62227_(int x, int z, boolean load) {
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(x, z));
        if (chunk == null && load) {
            // Creates an empty chunk, unlike Minecraft, which loads or generates one.
            chunk = new LevelChunk(m_7653_(), new ChunkPos(x, z));
            chunks.put(ChunkPos.m_45589_(x, z), chunk);
        }
        return chunk;
    }

    public LevelChunk m_7131_(int x, int z) { return m_62227_(x, z, false); }
    public boolean m_5563_(int x, int z) { return m_7131_(x, z) != null; }
    public LevelLightEngine m_7827_() { return lightEngine; }
}
