// Stand-in for Minecraft's LevelChunk: 16 columns of sections from y -64 to 319, block entities and their tickers.
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.lighting.ChunkSkyLightSources;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk implements BlockGetter {
    final Level f_62776_;
    protected final LevelChunkSection[] f_187612_;
    protected final Map<BlockPos, BlockEntity> f_187610_ = new HashMap<>();
    private final Map<BlockPos, BoundTickingBlockEntity<?>> f_156362_ = new HashMap<>();
    private final Map<Structure, StructureStart> f_187614_ = new HashMap<>();
    private final Map<Heightmap.Types, Heightmap> f_187608_ = new EnumMap<>(Heightmap.Types.class);
    private final ChunkSkyLightSources f_283754_ = new ChunkSkyLightSources();

    public LevelChunk(Level level, ChunkPos pos) {
        this.f_62776_ = level;
        this.f_187612_ = new LevelChunkSection[(level.m_151558_() - level.m_141937_()) >> 4];
        for (int i = 0; i < f_187612_.length; i++) f_187612_[i] = new LevelChunkSection();
    }

    public Level m_62953_() { return f_62776_; }
    public LevelChunkSection[] m_7103_() { return f_187612_; }
    public int m_151564_(int y) { return (y >> 4) - (f_62776_.m_141937_() >> 4); }
    /** Heightmaps are not kept in the stand-in (no terrain or lighting that would read them). */
    public Collection<Map.Entry<Heightmap.Types, Heightmap>> m_6890_() { return f_187608_.entrySet(); }
    public ChunkSkyLightSources m_284400_() { return f_283754_; }
    public void m_8092_(boolean unsaved) {} // the level's save writes every loaded chunk, changed or not
    public StructureStart m_213652_(Structure structure) { return f_187614_.get(structure); }
    public void m_213792_(Structure structure, StructureStart start) { f_187614_.put(structure, start); }

    public BlockState m_8055_(BlockPos pos) {
        int i = m_151564_(pos.m_123342_());
        if (i < 0 || i >= f_187612_.length) return Blocks.f_50016_.m_49966_();
        return f_187612_[i].m_62982_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** Puts {@code state} at {@code pos}; returns the previous state, or null if nothing changed. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        int i = m_151564_(pos.m_123342_());
        if (i < 0 || i >= f_187612_.length) return null;
        LevelChunkSection section = f_187612_[i];
        if (section.m_188008_() && state.m_60795_()) return null;
        int x = pos.m_123341_() & 15, y = pos.m_123342_() & 15, z = pos.m_123343_() & 15;
        BlockState old = section.m_62991_(x, y, z, state, true);
        if (old == state) return null;
        Block block = state.m_60734_();
        if (!f_62776_.f_46443_) old.m_60753_(f_62776_, pos, state, isMoving);
        else if ((!old.m_60713_(block) || !state.m_155947_()) && old.m_155947_()) m_8114_(pos);
        if (!section.m_62982_(x, y, z).m_60713_(block)) return null;
        // The game calls the new state's placement hook here on the server, and this stub never
        // does.
        if (state.m_155947_()) {
            BlockEntity be = m_5685_(pos, EntityCreationType.CHECK);
            if (be == null) {
                be = ((EntityBlock) block).m_142194_(pos, state);
                if (be != null) m_142170_(be);
            } else {
                be.m_155250_(state);
                m_156406_(be);
            }
        }
        return old;
    }

    public BlockEntity m_7702_(BlockPos pos) { return m_5685_(pos, EntityCreationType.CHECK); }

    public BlockEntity m_5685_(BlockPos pos, EntityCreationType type) {
        // No saved block-entity tags wait here to be turned into block entities, as they do in the
        // game's chunk, so only entities already in the map are found.
        BlockEntity be = f_187610_.get(pos);
        if (be == null && type == EntityCreationType.IMMEDIATE) {
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock eb && (be = eb.m_142194_(pos.m_7949_(), state)) != null) m_142170_(be);
        } else if (be != null && be.m_58901_()) {
            f_187610_.remove(pos);
            return null;
        }
        return be;
    }

    public void m_142170_(BlockEntity be) {
        m_142169_(be);
        m_156406_(be);
    }

    public void m_142169_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) return;
        be.m_142339_(f_62776_);
        be.m_6339_();
        BlockEntity old = f_187610_.put(pos.m_7949_(), be);
        if (old != null && old != be) old.m_7651_();
    }

    public void m_8114_(BlockPos pos) {
        BlockEntity be = f_187610_.remove(pos);
        if (be != null) be.m_7651_();
        f_156362_.remove(pos);
    }

    /** (Re)binds the block entity's ticker for its current state; the level drops tickers no longer bound here. */
    private <T extends BlockEntity> void m_156406_(T be) {
        @SuppressWarnings("unchecked")
        BlockEntityTicker<T> ticker = be.m_58900_().m_155944_(f_62776_, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker == null) {
            f_156362_.remove(be.m_58899_());
            return;
        }
        // A fresh ticker goes to the level on every call, where the game rebinds the wrapper it
        // already registered for the position.
        BoundTickingBlockEntity<T> bound = new BoundTickingBlockEntity<>(be, ticker);
        f_156362_.put(be.m_58899_().m_7949_(), bound);
        f_62776_.m_151525_(bound);
    }

    public enum EntityCreationType { IMMEDIATE, CHECK }

    class BoundTickingBlockEntity<T extends BlockEntity> implements TickingBlockEntity {
        private final T f_156428_;
        private final BlockEntityTicker<T> f_156429_;

        BoundTickingBlockEntity(T blockEntity, BlockEntityTicker<T> ticker) {
            this.f_156428_ = blockEntity;
            this.f_156429_ = ticker;
        }

        public void m_142224_() {
            // This ticks whether or not the position lies in a ticking range, unlike the game,
            // which also checks that and turns a failing tick into a crash report.
            if (f_156428_.m_58901_() || !f_156428_.m_58898_()) return;
            BlockPos pos = f_156428_.m_58899_();
            BlockState state = m_8055_(pos);
            if (f_156428_.m_58903_().m_155262_(state)) f_156429_.m_155252_(f_62776_, pos, state, f_156428_);
        }

        public boolean m_142220_() { return f_156428_.m_58901_() || f_156362_.get(f_156428_.m_58899_()) != this; }
    }
}
