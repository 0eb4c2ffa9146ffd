// Stand-in for Minecraft's StructureStart: one placed structure, anchored at a chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final Structure f_226846_;
    private final ChunkPos f_73564_;

    public StructureStart(Structure structure, ChunkPos chunkPos) {
        this.f_226846_ = structure;
        this.f_73564_ = chunkPos;
    }

    public Structure m_226861_() { return f_226846_; }
    public ChunkPos m_163625_() { return f_73564_; }
}
