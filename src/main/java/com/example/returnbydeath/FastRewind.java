package com.example.returnbydeath;

import com.example.returnbydeath.mixin.LevelChunkInvoker;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.lighting.LightEngine;

/**
 * Fast rewind: writes block states directly into the chunk sections instead
 * of running the full setBlock pipeline for every changed block.
 *
 * Heightmaps are updated per block, lighting is only queued for blocks whose
 * light properties changed, and chunks that actually changed are marked
 * unsaved. Block entities are reconciled so the chunk holds a
 * {@link BlockEntity} that fits the rolled-back state.
 */
public final class FastRewind {

    /** Block-set flags for the fallback path: 2 | 16 | 64 = 82. */
    private static final int CLASSIC_FLAGS = 82;

    private FastRewind() {}

    /** Blocks and chunks written directly, and blocks set via the fallback path. */
    public record Result(int blocks, int chunks, int fallback) {}

    /**
     * Applies a block journal using raw, grouped section writes.
     *
     * @param level   target server level
     * @param journal packed pos -> target state map; empty is fine
     * @return counts of what was altered, for the caller's log
     */
    public static Result apply(ServerLevel level, Long2ObjectOpenHashMap<BlockState> journal) {
        // Group positions by chunk so each chunk is looked up once.
        Long2ObjectOpenHashMap<LongArrayList> byChunk = new Long2ObjectOpenHashMap<>();
        for (var e : journal.long2ObjectEntrySet()) {
            long key = e.getLongKey();
            // The arithmetic shift floors toward negative infinity, so block x = -1 gives chunk -1
            // and x = 17 gives chunk 1, where integer division would give 0 for -1.
            long cKey = ChunkPos.m_45589_(BlockPos.m_121983_(key) >> 4, BlockPos.m_122015_(key) >> 4);
            LongArrayList list = byChunk.get(cKey);
            if (list == null) {
                list = new LongArrayList();
                byChunk.put(cKey, list);
            }
            list.add(key);
        }

        int blocks = 0;
        int chunks = 0;
        int fallback = 0;
        var lightEngine = level.m_7726_().m_7827_();

        for (var chunkEntry : byChunk.long2ObjectEntrySet()) {
            ChunkPos cp = new ChunkPos(chunkEntry.getLongKey());
            LevelChunk chunk = level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_);
            // Blocks in an unloaded chunk are counted in fallback only when the call does not
            // throw. A failure is logged and does not stop the other blocks.
            if (chunk == null) {
                // Chunk not in memory: fall back to a per-block setBlock.
                for (long key : chunkEntry.getValue()) {
                    BlockState target = journal.get(key);
                    try {
                        level.m_7731_(BlockPos.m_122022_(key), target, CLASSIC_FLAGS);
                        fallback++;
                    } catch (Exception ex) {
                        ReturnByDeath.LOGGER.warn("[RBD] Fast rewind fallback failed at {}: {}",
                                BlockPos.m_122022_(key), ex.getMessage());
                    }
                }
                continue;
            }

            LevelChunkSection[] sections = chunk.m_7103_();
            boolean changed = false;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (long key : chunkEntry.getValue()) {
                BlockState target = journal.get(key);
                // Keys come from the journal itself, so this is null only when the journal maps a
                // key to null.
                if (target == null) continue;
                pos.m_122188_(key);
                int si = chunk.m_151564_(pos.m_123342_());
                // Positions outside the chunk's section range are skipped and not counted.
                if (si < 0 || si >= sections.length) continue;
                LevelChunkSection section = sections[si];

                try {
                    // Masking gives the in-section coordinate 0..15, so world x = -1 becomes 15
                    // and x = 17 becomes 1.
                    int x = pos.m_123341_() & 15, y = pos.m_123342_() & 15, z = pos.m_123343_() & 15;
                    // Read before the write, because the write can change it.
                    boolean emptyBefore = section.m_188008_();
                    BlockState old = section.m_62991_(x, y, z, target, false);
                    // Identity comparison: an unchanged block skips heightmaps, lighting,
                    // neighbour notification and block entities, and is not counted.
                    if (old == target) continue;

                    // Keep every heightmap of the chunk in step with the new state.
                    for (var hm : chunk.m_6890_()) {
                        hm.getValue().m_64249_(x, pos.m_123342_(), z, target);
                    }

                    boolean emptyAfter = section.m_188008_();
                    // Only a section that flips between empty and non-empty is reported to the
                    // light engine.
                    if (emptyBefore != emptyAfter) {
                        lightEngine.m_75834_(pos, emptyAfter);
                    }

                    // Queue a light check only where the light properties differ.
                    if (LightEngine.m_284387_(chunk, pos, old, target)) {
                        chunk.m_284400_().m_284521_(chunk, x, pos.m_123342_(), z);
                        lightEngine.m_7174_(pos);
                    }

                    // pos is reused for every key of this chunk, so it must not be handed on as it
                    // is.
                    level.m_6559_(pos.m_7949_(), old, target);

                    // Reconcile block entities so container/spawner identity
                    // matches the rolled-back state.
                    reconcileBlockEntity(level, chunk, pos.m_7949_(), old, target);

                    blocks++;
                    changed = true;
                } catch (Exception ex) {
                    ReturnByDeath.LOGGER.warn("[RBD] Fast rewind failed at {}: {}", pos.m_7949_(), ex.getMessage());
                }
            }

            // Only chunks with at least one counted block are flagged and counted.
            if (changed) {
                chunk.m_8092_(true);
                chunks++;
            }
        }

        // blocks + fallback can be smaller than the journal size, because skipped, unchanged and
        // failed blocks are not counted.
        return new Result(blocks, chunks, fallback);
    }

    /**
     * BE reconciliation: if the block type changed, the old BE is removed. If
     * the new state has a BE and the existing one does not fit it, a fresh
     * instance is created through {@link EntityBlock}. A fitting existing BE
     * only gets its state replaced.
     */
    private static void reconcileBlockEntity(ServerLevel level, LevelChunk chunk, BlockPos pos,
                                             BlockState oldState, BlockState newState) {
        // The old block entity survives when the block type stays the same, so the fit check below
        // can keep it.
        if (oldState.m_155947_() && !newState.m_60713_(oldState.m_60734_())) {
            chunk.m_8114_(pos);
        }
        // A new state without a block entity needs nothing more.
        if (!newState.m_155947_()) return;

        BlockEntity be = chunk.m_5685_(pos, LevelChunk.EntityCreationType.CHECK);
        // An existing block entity whose type does not accept the new state is dropped and rebuilt
        // below.
        if (be != null && !be.m_58903_().m_155262_(newState)) {
            chunk.m_8114_(pos);
            be = null;
        }
        if (be == null) {
            if (newState.m_60734_() instanceof EntityBlock eb) {
                BlockEntity fresh = eb.m_142194_(pos, newState);
                // If creation returns null, the position ends up with no block entity.
                if (fresh != null) {
                    chunk.m_142170_(fresh);
                }
            }
        } else {
            // Same BE type: only notify state replacement.
            be.m_155250_(newState);
            // Refresh the ticker for the new state.
            ((LevelChunkInvoker) chunk).rbd$updateBlockEntityTicker(be);
        }
    }
}
