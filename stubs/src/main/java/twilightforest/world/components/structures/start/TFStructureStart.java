// Stand-in for Twilight Forest's TFStructureStart: a landmark, conquered once its boss is beaten.
package twilightforest.world.components.structures.start;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class TFStructureStart extends StructureStart {
    private boolean conquered;

    public TFStructureStart(Structure structure, ChunkPos chunkPos) { super(structure, chunkPos); }

    public boolean isConquered() { return conquered; }

    /** Marks the landmark conquered (its protection lifted) or not. */
    public void setConquered(boolean conquered, LevelAccessor level) { this.conquered = conquered; }
}
