/*
 * Keeps a per-dimension journal of what blocks and block entities looked like before they first
 * changed since the last checkpoint, and on rewind writes those earlier states back into the
 * server's levels. The record methods fill three static maps keyed by dimension and packed block
 * position, keeping only the first entry per position, while isRewinding makes them drop calls
 * that arrive during a rewind. rewind restores blocks, reschedules fluids, reloads or recreates
 * block entities, resends data to clients and neighbours, calls the CreateKinetics and
 * TwilightConquest helpers, and finally empties everything through reset. saveToDisk and
 * loadFromDisk carry the same maps across restarts in one NBT file, which is written through a
 * temporary file and can be written on a background thread that flushSaves waits on.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.CreateKinetics;
import com.example.returnbydeath.compat.TwilightConquest;
import com.example.returnbydeath.util.ClaimProtectionMixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

/**
 * All state is static, so one journal covers every dimension at once, and reset is the only place
 * that clears it.
 */
public class WorldRewindManager {
    // ── Estados originales de bloques y BlockEntities ────
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<BlockState>> blockChanges = new HashMap<>();
    /**
     * Full NBT snapshots with type id and position, keyed like blockChanges; until reset, the
     * first snapshot taken at a position is the one kept.
     */
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<CompoundTag>> blockEntityChanges = new HashMap<>();
    /**
     * Set for the whole of rewind and cleared in its finally block; every record method returns
     * early while it is true, so calls arriving during a rewind add nothing.
     */
    public static boolean isRewinding = false;

    // ── Registro de eventos de bloque sin cambio de estado ───────────
    private static final Map<ResourceKey<Level>, LongOpenHashSet> blockEvents = new HashMap<>();
    // Cap sobre los blockEvents.
    private static final int MAX_BLOCK_EVENTS = 20_000;
    /**
     * Counts distinct positions across all dimensions; it only grows when the set reports a new
     * key, so repeated events at one spot count once.
     */
    private static int totalBlockEvents = 0;

    // BlockChanges tiene un cap para que no se disparen los consumos de RAM.
    private static final int MAX_BLOCK_CHANGES = 600_000;

    /**
     * Notes positions that saw a block event without a state change, so rewind can later resend
     * their block entity to clients. Client-side levels are ignored, and once 20,000 positions are
     * held further events are dropped without any log line.
     */
    public static void recordBlockEvent(Level level, BlockPos pos) {
        if (isRewinding || level == null || level.m_5776_()) return;
        if (totalBlockEvents >= MAX_BLOCK_EVENTS) return;
        // LongOpenHashSet.add returns false for a position already present, which keeps the
        // counter equal to the number of stored keys.
        if (blockEvents.computeIfAbsent(level.m_46472_(), k -> new LongOpenHashSet()).add(pos.m_121878_())) {
            totalBlockEvents++;
        }
    }

    /**
     * Tracks the entries held in all blockChanges maps; loadFromDisk rebuilds it after reset
     * zeroes it.
     */
    private static int totalBlockChanges = 0;
    /**
     * Latches after the first cap warning so the log gets a single line until reset clears it.
     */
    private static boolean capWarned = false;

    /**
     * Separate budget for snapshots taken through recordTickingBlockEntity; calling
     * recordBlockEntityChange directly does not use it.
     */
    private static final int MAX_TICKING_BLOCK_ENTITIES = 60_000;
    private static int totalTickingSnapshots = 0;
    private static boolean tickingCapWarned = false;

    /**
     * One shared generator supplies every replacement loot seed.
     */
    private static final Random LOOT_SEED_RANDOM = new Random();

    /**
     * Empties every journal and counter so the next checkpoint starts from nothing; rewind calls
     * it in its finally block and loadFromDisk calls it before refilling the maps.
     */
    public static void reset() {
        // Avisar al detector de landmarks antes de vaciar los mapas.
        TwilightConquest.reset();
        blockChanges.clear();
        blockEntityChanges.clear();
        blockEvents.clear();
        totalBlockEvents = 0;
        totalBlockChanges = 0;
        capWarned = false;
        totalTickingSnapshots = 0;
        tickingCapWarned = false;
    }

    /**
     * Stores oldState as the state to put back at pos. Once 600,000 positions are held across all
     * dimensions, changes at new positions are refused and stay in place after a rewind.
     */
    public static void recordChange(Level level, BlockPos pos, BlockState oldState) {
        if (isRewinding) return;
        if (level == null || level.m_5776_()) return;
        if (totalBlockChanges >= MAX_BLOCK_CHANGES) {
            // Solo se avisa una vez, para no llenar la consola.
            if (!capWarned) {
                capWarned = true;
                ReturnByDeath.LOGGER.warn("[RBD] Reached the limit of {} tracked blocks. Subsequent changes will NOT be revertible until the next checkpoint.", MAX_BLOCK_CHANGES);
            }
            return;
        }
        // El journal guarda el ESTADO ANTERIOR del bloque (lo restaura al
        // rebobinar), así que solo se registra la primera mutación por
        // posición desde el último checkpoint.
        Long2ObjectOpenHashMap<BlockState> dimMap = blockChanges.computeIfAbsent(level.m_46472_(), k -> new Long2ObjectOpenHashMap<>());
        long key = pos.m_121878_();
        // Later changes at the same spot are ignored: if a block goes stone, then dirt, then air,
        // only stone is kept and the rewind puts stone back.
        if (!dimMap.containsKey(key)) {
            dimMap.put(key, oldState);
            totalBlockChanges++;
        }
    }

    /**
     * Snapshots a block entity's full NBT before its first tracked change; client levels and four
     * excluded block types are skipped, and this path has no count limit.
     */
    public static void recordBlockEntityChange(BlockEntity be) {
        if (isRewinding || be == null) return;
        Level level = be.m_58904_();
        if (level == null || level.m_5776_()) return;

        // Bloques excluidos del registro.
        Block evalBlock = be.m_58900_().m_60734_();
        // These four block types never get a snapshot here, so no stored state is loaded back into
        // their block entities.
        if (evalBlock == Blocks.f_220858_ ||
                evalBlock == Blocks.f_152500_ ||
                evalBlock == Blocks.f_276595_ ||
                evalBlock == Blocks.f_220857_) return;

        // Sólo la primera instantánea por posición entre rewinds.
        Long2ObjectOpenHashMap<CompoundTag> dimMap = blockEntityChanges.computeIfAbsent(level.m_46472_(), k -> new Long2ObjectOpenHashMap<>());
        long key = be.m_58899_().m_121878_();
        if (!dimMap.containsKey(key)) {
            try {
                // The full save includes the type id, which sameType and the recreate path in
                // rewind read back later.
                CompoundTag tag = be.m_187480_();
                // Runs before storing, so the seed pinned into the snapshot is the one the
                // restored container will use.
                pinLootTableSeed(tag);
                dimMap.put(key, tag);
            } catch (Exception e) {
                // A failed save stores nothing, so a later call for the same position tries again.
                ReturnByDeath.LOGGER.warn("[RBD] Could not serialize BlockEntity at {}: {}", be.m_58899_(), e.getMessage());
            }
        }
    }

    /**
     * Registra el estado de un block entity que tickea, con su propio cap
     * de instantáneas.
     */
    public static void recordTickingBlockEntity(BlockEntity be, Level level) {
        // Misma guarda que recordBlockEntityChange, aqui para poder contar
        // antes/despues y llevar el cap.
        if (isRewinding || be == null || level == null || level.m_5776_()) return;
        var dimMap = blockEntityChanges.get(level.m_46472_());
        // Checked before the cap, so an already-snapshotted position neither uses budget nor
        // triggers the warning.
        if (dimMap != null && dimMap.containsKey(be.m_58899_().m_121878_())) return;
        if (totalTickingSnapshots >= MAX_TICKING_BLOCK_ENTITIES) {
            if (!tickingCapWarned) {
                tickingCapWarned = true;
                ReturnByDeath.LOGGER.warn("[RBD] Reached the limit of {} tracked machines; further machine state won't revert until the next checkpoint.", MAX_TICKING_BLOCK_ENTITIES);
            }
            return;
        }
        // Comparing map size before and after tells whether a snapshot was really added; excluded
        // blocks and failed serialization add nothing and leave the budget untouched.
        int before = countRecorded(level);
        recordBlockEntityChange(be); // dedup por pos
        if (countRecorded(level) > before) totalTickingSnapshots++;
    }

    /**
     * Number of snapshots held for this level's dimension, or zero before its map exists.
     */
    private static int countRecorded(Level level) {
        var dimMap = blockEntityChanges.get(level.m_46472_());
        return dimMap == null ? 0 : dimMap.size();
    }

    /**
     * Applies the journal to every dimension the server has, not only the given level, which just
     * supplies the server. Each position runs in its own try block, so one failure is logged and
     * counted while the rest continue.
     */
    public static void rewind(Level level) {
        isRewinding = true;
        // The option only picks how the block pass writes states; every later pass is the same in
        // both modes.
        final boolean fast = ModConfig.FAST_REWIND.get();
        final long startNanos = System.nanoTime();
        int restoredBlocks = 0, failedBlocks = 0, restoredBEs = 0, skippedBEs = 0, unchangedBEs = 0;
        final MinecraftServer server = level.m_7654_();
        try {
            // ── Restaurar bloques ──────────────────────────────────────
            for (var entry : blockChanges.entrySet()) {
                // Dimensions the server has no level for are skipped, and their entries are
                // dropped by reset at the end.
                ServerLevel serverLevel = (server == null) ? null : server.m_129880_(entry.getKey());
                if (serverLevel == null) continue;

                if (fast) {
                    FastRewind.Result result = FastRewind.apply(serverLevel, entry.getValue());
                    // The fast path reports two counts, blocks and fallback, and both are added to
                    // restoredBlocks; this branch leaves failedBlocks unchanged.
                    restoredBlocks += result.blocks() + result.fallback();
                    // Los dobles (puertas altas, cama) necesitan restaurar
                    // también su otra mitad.
                    for (var e : entry.getValue().long2ObjectEntrySet()) {
                        // Each partner write is attempted on its own and its errors are dropped,
                        // so one bad pair does not stop the loop.
                        try {
                            restoreDoubleBlockPartner(serverLevel, BlockPos.m_122022_(e.getLongKey()), e.getValue());
                        } catch (Exception ignored) { /* best-effort */ }
                    }
                } else {
                    for (var e : entry.getValue().long2ObjectEntrySet()) {
                        BlockPos bp = BlockPos.m_122022_(e.getLongKey());
                        try {
                            // Flag 82 = 2 | 16 | 64: sincroniza al cliente sin
                            // actualizar las formas vecinas.
                            serverLevel.m_7731_(bp, e.getValue(), 82);
                            // Los dobles (puertas altas, cama) necesitan su otra
                            // mitad aunque el cambio registrado sea de una sola.
                            restoreDoubleBlockPartner(serverLevel, bp, e.getValue());
                            // Only reached when the write above did not throw; an exception from
                            // this check lands in the same catch and counts the block as failed.
                            ClaimProtectionMixin.verifyBlockRestored(serverLevel, bp, e.getValue());
                            restoredBlocks++;
                        } catch (Exception ex) {
                            ReturnByDeath.LOGGER.warn("[RBD] Could not restore block at {}: {}", bp, ex.getMessage());
                            failedBlocks++;
                        }
                    }
                }
                // Re-agenda el tick de fluido en cada posición restaurada y sus 6 vecinas.
                var fluidVisited = new it.unimi.dsi.fastutil.longs.LongOpenHashSet(entry.getValue().size() * 2);
                // Each position is rescheduled at most once per dimension: restored blocks at x=0
                // and x=1 give 7 positions for the first, then 5 new ones for the second, 12 in
                // total instead of 14.
                BlockPos.MutableBlockPos neighbor = new BlockPos.MutableBlockPos();
                for (var e : entry.getValue().long2ObjectEntrySet()) {
                    long k = e.getLongKey();
                    BlockPos bp = BlockPos.m_122022_(k);
                    if (fluidVisited.add(k)) {
                        WorldRewindManager.rescheduleFluid(serverLevel, bp);
                    }
                    for (Direction dir : Direction.values()) {
                        // neighbor is one mutable position reused for all six directions, which is
                        // why rescheduleFluid copies it before scheduling.
                        neighbor.m_122159_(bp, dir);
                        if (fluidVisited.add(neighbor.m_121878_())) {
                            WorldRewindManager.rescheduleFluid(serverLevel, neighbor);
                        }
                    }
                }
            }

            // ── Restaurar BlockEntities ─────
            // Con la opción de config, se saltan los BEs ya idénticos al snapshot.
            boolean skipUnchanged = ModConfig.SKIP_UNCHANGED_BLOCK_ENTITIES.get();
            // Runs after all blocks are back, so getBlockEntity returns the block entity belonging
            // to the restored block state.
            for (var entry : blockEntityChanges.entrySet()) {
                ServerLevel serverLevel = (server == null) ? null : server.m_129880_(entry.getKey());
                if (serverLevel == null) continue;
                var unchanged = new it.unimi.dsi.fastutil.longs.LongArrayList();
                for (var e : entry.getValue().long2ObjectEntrySet()) {
                    BlockPos bp = BlockPos.m_122022_(e.getLongKey());
                    try {
                        BlockEntity be = serverLevel.m_7702_(bp);
                        // Counted as unchanged only when the option is on, the type matches and
                        // the live full save equals the snapshot tag exactly; any differing field
                        // sends it down the restore path.
                        boolean equal = be != null && skipUnchanged
                                && sameType(be, e.getValue())
                                && be.m_187480_().equals(e.getValue());
                        // When the world has no block entity at the position, the snapshot is
                        // passed over and no counter changes.
                        if (equal) {
                            unchanged.add(e.getLongKey());
                        } else if (be != null) {
                            // Mismo tipo: se carga en sitio. Si no (o es un
                            // GameEventListener.Holder) se recrea la instancia.
                            if (sameType(be, e.getValue()) && !(be instanceof net.minecraft.world.level.gameevent.GameEventListener.Holder)) {
                                // load copies the snapshot's fields into the live instance, and
                                // setChanged marks it so the chunk is saved with them.
                                be.m_142466_(e.getValue());
                                be.m_6596_();
                            } else {
                                // Reemplazo: recrea la instancia a partir del BlockState vivo.
                                serverLevel.m_46747_(bp);
                                BlockEntity fresh = BlockEntity.m_155241_(bp, be.m_58900_(), e.getValue());
                                // loadStatic can return null, and then the position is left
                                // without a block entity.
                                if (fresh != null) {
                                    serverLevel.m_151523_(fresh);
                                    fresh.m_6596_();
                                }
                            }
                            restoredBEs++;
                        }
                    } catch (Exception ex) {
                        ReturnByDeath.LOGGER.warn("[RBD] Error restoring BE at {}: {}", bp, ex.getMessage());
                        skippedBEs++;
                    }
                }
                // Removal waits until the loop ends because it iterates this same map; afterwards
                // the resync pass and the CreateKinetics rebuild no longer see the unchanged
                // positions.
                for (long k : unchanged) entry.getValue().remove(k);
                unchangedBEs += unchanged.size();
            }

            // Notifica a clientes y vecinos el estado restaurado de cada bloque.
            for (var entry : blockChanges.entrySet()) {
                ServerLevel serverLevel = (server == null) ? null : server.m_129880_(entry.getKey());
                if (serverLevel == null) continue;
                for (var e : entry.getValue().long2ObjectEntrySet()) {
                    BlockPos bp = BlockPos.m_122022_(e.getLongKey());
                    BlockState st = e.getValue();
                    try {
                        // Old and new state are the same journaled state, so this call only makes
                        // the server send the block again.
                        serverLevel.m_7260_(bp, st, st, 3);
                        // After the client data is resent, neighbours and output-signal listeners
                        // are told about the restored block so they can react to it.
                        rebuildClientBlockEntity(serverLevel, bp, st);
                        serverLevel.m_46672_(bp, st.m_60734_());
                        serverLevel.m_46717_(bp, st.m_60734_());
                    } catch (Exception ex) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not update neighbours at {}: {}", bp, ex.getMessage());
                    }
                }
            }

            // ── Resincronizar clientes por fuera del blockChanges ───────
            // BEs registrados en posiciones que no están en blockChanges:
            // reenvía su estado actual a los clientes.
            for (var entry : blockEntityChanges.entrySet()) {
                ServerLevel serverLevel = (server == null) ? null : server.m_129880_(entry.getKey());
                if (serverLevel == null) continue;
                // Positions already resent by the previous pass are skipped; these blocks were
                // never journaled, so the live state is used.
                var done = blockChanges.get(entry.getKey());
                for (long k : entry.getValue().keySet()) {
                    if (done != null && done.containsKey(k)) continue;
                    BlockPos bp = BlockPos.m_122022_(k);
                    try {
                        BlockState st = serverLevel.m_8055_(bp);
                        serverLevel.m_7260_(bp, st, st, 3);
                        serverLevel.m_46717_(bp, st.m_60734_());
                    } catch (Exception ex) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not resync block entity at {}: {}", bp, ex.getMessage());
                    }
                }
            }

            // ── Create: reconstruir el cableado cinemático ──────────────
            int kinetic = CreateKinetics.rebuild(server, blockChanges, blockEntityChanges);
            if (kinetic > 0) ReturnByDeath.LOGGER.info("[RBD] Create: rebuilt the kinetic networks of {} block entities.", kinetic);

            // ── Reconstruir BLOCK EVENTS "invisibles" ────────────────
            // Los eventos cuyo destino ya fue restaurado arriba (blockChanges)
            // se saltan; al resto se les reenvía el BE al cliente.
            for (var entry : blockEvents.entrySet()) {
                ServerLevel serverLevel = (server == null) ? null : server.m_129880_(entry.getKey());
                if (serverLevel == null) continue;
                var done = blockChanges.get(entry.getKey());
                // Holds positions that saw block events; none are removed here, and reset clears
                // them at the end.
                LongIterator it = entry.getValue().iterator();
                while (it.hasNext()) {
                    long k = it.nextLong();
                    if (done != null && done.containsKey(k)) continue;
                    BlockPos bp = BlockPos.m_122022_(k);
                    // Unloaded positions are skipped, so this pass never loads a chunk just to
                    // resend data.
                    if (!serverLevel.m_46749_(bp)) continue;
                    try {
                        // rebuildClientBlockEntity does nothing when the live state carries no
                        // block entity.
                        rebuildClientBlockEntity(serverLevel, bp, serverLevel.m_8055_(bp));
                    } catch (Exception e) {
                        ReturnByDeath.LOGGER.warn("[RBD] Could not rebuild client block entity at {}: {}", bp, e.getMessage());
                    }
                }
            }

            // ── Contraptions huérfanos ───────────────────
            int orphans = ModConfig.REMOVE_ORPHAN_CONTRAPTIONS.get()
                    ? removeOrphanedContraptions(server)
                    : 0;
            if (orphans > 0) ReturnByDeath.LOGGER.info("[RBD] Removed {} orphaned contraptions.", orphans);

            // ── Restaurar Landmarks Conquistados ────────────────────
            int conquests = TwilightConquest.rewind(server);
            if (conquests > 0) ReturnByDeath.LOGGER.info("[RBD] Twilight Forest: {} landmarks un-conquered.", conquests);

            // Covers everything from the start of the method, including the helper passes, and is
            // formatted with the root locale so the decimal point does not depend on the server's
            // language.
            final double elapsedMs = (System.nanoTime() - startNanos) / 1_000_000.0;
            ReturnByDeath.LOGGER.info("[RBD] World rollback ({}) took {} ms: {} blocks restored ({} failed), {} BEs restored ({} skipped, {} unchanged).",
                    fast ? "fast/chunk" : "classic/setBlock", String.format(java.util.Locale.ROOT, "%.1f", elapsedMs),
                    restoredBlocks, failedBlocks, restoredBEs, skippedBEs, unchangedBEs);
            if (failedBlocks > 0) {
                ReturnByDeath.LOGGER.warn("[RBD] {} blocks not restored - probably blocked by a claim/protection mod. Add 'returnbydeath' to your protection mod's whitelist.", failedBlocks);
            }
        } finally {
            // Runs even when a pass throws, so the journal is emptied and the flag cleared either
            // way, and the next checkpoint starts from empty maps.
            reset();
            isRewinding = false;
        }
    }

    /**
     * Flattens both journals into two lists of compound tags carrying the dimension id and packed
     * position, with blocks as numeric state ids and block entities as copies of their snapshots.
     * The tree is built on the calling thread, so only the file write can move to SAVE_THREAD.
     */
    public static void saveToDisk(MinecraftServer server) {
        try {
            CompoundTag root = new CompoundTag();
            ListTag blockList = new ListTag();
            for (var dimE : blockChanges.entrySet()) {
                String dim = dimE.getKey().m_135782_().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    CompoundTag bt = new CompoundTag();
                    bt.m_128359_("dim", dim);
                    bt.m_128356_("pos", e.getLongKey());
                    // Uses the global state id; loadFromDisk turns it back with stateById, so the
                    // ids must mean the same states when the file is read.
                    bt.m_128405_("stateId", Block.m_49956_(e.getValue()));
                    blockList.add(bt);
                }
            }
            root.m_128365_("blocks", blockList);

            ListTag beList = new ListTag();
            for (var dimE : blockEntityChanges.entrySet()) {
                String dim = dimE.getKey().m_135782_().toString();
                for (var e : dimE.getValue().long2ObjectEntrySet()) {
                    CompoundTag bet = new CompoundTag();
                    bet.m_128359_("dim", dim);
                    bet.m_128356_("pos", e.getLongKey());
                    // The copy detaches the written tree from the journal's own tags.
                    bet.m_128365_("nbt", e.getValue().m_6426_());
                    beList.add(bet);
                }
            }
            root.m_128365_("blockEntities", beList);

            // The file sits in the world's root folder, so each world keeps its own journal.
            File file = new File(server.m_129843_(LevelResource.f_78182_).toFile(), "rbd_rewind.dat");
            // With the async option this returns before the file is written; flushSaves is the way
            // to wait for it.
            if (ModConfig.ASYNC_JOURNAL_SAVE.get()) {
                // El árbol ya está construido con copias; al worker le toca solo escribir.
                SAVE_THREAD.execute(() -> writeJournal(root, file));
            } else {
                writeJournal(root, file);
            }
        } catch (Exception e) {
            // A failure while building the tree writes nothing, so the previous file on disk stays
            // as it was.
            ReturnByDeath.LOGGER.error("[RBD] Error building the rewind journal for disk: {}", e.getMessage());
        }
    }

    /**
     * One daemon thread runs writes in submission order, so an older tree can never overwrite a
     * newer one, and the thread does not keep the JVM alive at exit.
     */
    private static final java.util.concurrent.ExecutorService SAVE_THREAD =
            java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "RBD journal save");
                t.setDaemon(true);
                return t;
            });

    /** Escribe a .tmp y promueve por rename atómico: jamás queda un .dat a medias. */
    private static void writeJournal(CompoundTag root, File file) {
        // The temporary file sits in the target's folder, so the rename stays on one file system.
        File tmp = new File(file.getParentFile(), "rbd_rewind.dat.tmp");
        try {
            // If this write throws, the move is skipped and the existing journal file is kept.
            NbtIo.m_128944_(root, tmp);
            try {
                java.nio.file.Files.move(tmp.toPath(), file.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                        java.nio.file.StandardCopyOption.ATOMIC_MOVE);
            } catch (java.nio.file.AtomicMoveNotSupportedException e) {
                // For file systems without atomic rename the target is still replaced, but not
                // atomically.
                java.nio.file.Files.move(tmp.toPath(), file.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (java.io.IOException e) {
            ReturnByDeath.LOGGER.error("[RBD] Error saving rewind to disk: {}", e.getMessage());
        }
    }

    /** Espera (hasta 30 s) a que se vacíe la cola de escritura. */
    public static void flushSaves() {
        try {
            // The executor has one thread, so this empty task finishes only after every write
            // queued before it; get waits for that up to 30 seconds.
            SAVE_THREAD.submit(() -> {}).get(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            // Timeout, interruption and rejection are only logged; queued writes may still be
            // running on the daemon thread afterwards.
            ReturnByDeath.LOGGER.warn("[RBD] Journal save did not finish before shutdown: {}", e.getMessage());
        }
    }

    /**
     * Replaces the in-memory journal with the one on disk when the file exists. The file is read
     * before reset, so a missing or unreadable file leaves the current maps untouched.
     */
    public static void loadFromDisk(MinecraftServer server) {
        try {
            File file = new File(server.m_129843_(LevelResource.f_78182_).toFile(), "rbd_rewind.dat");
            if (!file.exists()) return;

            CompoundTag root = NbtIo.m_128937_(file);
            reset();

            // getList yields an empty list when the key is missing or holds other element types,
            // and the loop then does nothing.
            ListTag blockList = root.m_128437_("blocks", 10);
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag bt = blockList.m_128728_(i);
                ResourceKey<Level> dim = parseDim(bt.m_128461_("dim"));
                // Entries whose dimension string does not parse are dropped.
                if (dim == null) continue;
                BlockState state = Block.m_49803_(bt.m_128451_("stateId"));
                blockChanges.computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>()).put(bt.m_128454_("pos"), state);
                // Only block entries are counted; block events are not saved, so blockEvents
                // starts empty after a load and the other counters stay at zero.
                totalBlockChanges++;
            }

            ListTag beList = root.m_128437_("blockEntities", 10);
            for (int i = 0; i < beList.size(); i++) {
                CompoundTag bet = beList.m_128728_(i);
                ResourceKey<Level> dim = parseDim(bet.m_128461_("dim"));
                if (dim == null) continue;
                blockEntityChanges.computeIfAbsent(dim, k -> new Long2ObjectOpenHashMap<>()).put(bet.m_128454_("pos"), bet.m_128469_("nbt"));
            }
            ReturnByDeath.LOGGER.info("[RBD] Loaded {} blocks from disk.", totalBlockChanges);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.error("[RBD] Error loading rewind from disk: {}", e.getMessage());
        }
    }

    /**
     * Returns null for text that is not a valid resource location; otherwise it builds a dimension
     * key whether or not that dimension exists, and rewind later skips keys the server has no
     * level for.
     */
    private static ResourceKey<Level> parseDim(String s) {
        ResourceLocation loc = ResourceLocation.m_135820_(s);
        return loc == null ? null : ResourceKey.m_135785_(Registries.f_256858_, loc);
    }

    private static boolean sameType(BlockEntity be, CompoundTag tag) {
        // Compares the live type's registry id with the snapshot's id string, so a chest block
        // entity matches only a snapshot whose id is minecraft:chest; an unregistered type gives
        // false.
        ResourceLocation id = BlockEntityType.m_58954_(be.m_58903_());
        return id != null && id.toString().equals(tag.m_128461_("id"));
    }

    /** Reagenda el tick del fluido que haya en la posición, con el retardo propio del fluido. */
    private static void rescheduleFluid(ServerLevel level, BlockPos pos) {
        FluidState fs = level.m_6425_(pos);
        // Empty fluid states are skipped; otherwise the tick goes to the fluid's own type with its
        // own delay, and pos is copied because callers may pass a reused mutable position.
        if (!fs.m_76178_()) {
            level.m_186469_(pos.m_7949_(), fs.m_76152_(), fs.m_76152_().m_6718_(level));
        }
    }

    /** Fija una semilla no nula a los BEs con {@code LootTable} cuya
     *  {@code LootTableSeed} es 0, para que el loot restaurado sea siempre
     *  el mismo. */
    private static void pinLootTableSeed(CompoundTag beTag) {
        // getLong also returns 0 when LootTableSeed is absent, so a tag with a loot table and no
        // seed is pinned too; tags without LootTable are left alone.
        if (!beTag.m_128441_("LootTable") || beTag.m_128454_("LootTableSeed") != 0L) return;
        long seed = LOOT_SEED_RANDOM.nextLong();
        // Zero is avoided because zero is the value this method treats as unset.
        if (seed == 0L) seed = 1L;
        beTag.m_128356_("LootTableSeed", seed);
    }

    /** Dobles (puertas altas, cama): restaura la otra mitad, derivada del
     *  estado guardado, si en el mundo no coincide. */
    private static void restoreDoubleBlockPartner(Level level, BlockPos pos, BlockState state) {
        // A LOWER half's partner is the block above with UPPER, and an UPPER half's partner is the
        // block below with LOWER; the partner keeps every other property of the saved state.
        if (state.m_61138_(BlockStateProperties.f_61401_)) {
            DoubleBlockHalf half = state.m_61143_(BlockStateProperties.f_61401_);
            BlockPos partnerPos = half == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            DoubleBlockHalf other = half == DoubleBlockHalf.LOWER ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER;
            BlockState partner = state.m_61124_(BlockStateProperties.f_61401_, other);
            // Identity comparison works because block states are shared instances, so the write
            // happens only when the world differs.
            if (level.m_8055_(partnerPos) != partner) {
                level.m_7731_(partnerPos, partner, 82);
            }
        } else if (state.m_61138_(BlockStateProperties.f_61391_)) {
            // The connected direction points from this part to the other half, so a saved HEAD
            // gets a FOOT one step that way, with its other properties copied from the saved
            // state.
            Direction dir = BedBlock.m_49557_(state);
            BlockPos partnerPos = pos.m_121945_(dir);
            BedPart other = state.m_61143_(BlockStateProperties.f_61391_) == BedPart.HEAD ? BedPart.FOOT : BedPart.HEAD;
            BlockState partner = state.m_61124_(BlockStateProperties.f_61391_, other);
            if (level.m_8055_(partnerPos) != partner) level.m_7731_(partnerPos, partner, 82);
        }
    }

    // ── Huérfanos ─────────────────────────────────────────────────

    // Cap del volumen escaneado por entidad para la detección de solape con las
    // posiciones restauradas (evita una búsqueda descomunal ante AABBs enormes).
    private static final int MAX_CONTRAPTION_SCAN = 200_000;

    /**
     * Elimina las contraptions de Create cuya caja solapa alguna posición
     * restaurada. Devuelve cuántas se eliminaron.
     */
    private static int removeOrphanedContraptions(MinecraftServer server) {
        // Without a server there is nothing to query, so 0 is returned.
        if (server == null) return 0;
        int removed = 0;
        for (var dimEntry : blockChanges.entrySet()) {
            ServerLevel sl = server.m_129880_(dimEntry.getKey());
            var restoredDim = dimEntry.getValue();
            if (sl == null || restoredDim.isEmpty()) continue;

            // Caja que cubre todas las posiciones restauradas de la dimensión (con margen).
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            var itK = restoredDim.keySet().iterator();
            while (itK.hasNext()) {
                BlockPos p = BlockPos.m_122022_(itK.nextLong());
                minX = Math.min(minX, p.m_123341_()); maxX = Math.max(maxX, p.m_123341_());
                minY = Math.min(minY, p.m_123342_()); maxY = Math.max(maxY, p.m_123342_());
                minZ = Math.min(minZ, p.m_123343_()); maxZ = Math.max(maxZ, p.m_123343_());
            }
            AABB searchBox = new AABB(minX - 1, minY - 1, minZ - 1, maxX + 2, maxY + 2, maxZ + 2);
            // The box query only pre-filters; overlapsRestored then checks the cells each
            // contraption covers, so one that only reaches into the margin is kept.
            for (Entity e : sl.m_6249_(null, searchBox, WorldRewindManager::isContraption)) {
                if (!overlapsRestored(e, restoredDim)) continue;
                e.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
                // This count is what rewind logs as removed contraptions.
                removed++;
            }
        }
        return removed;
    }

    /**
     * Matches by class name up the superclass chain, so subclasses of the named class count too
     * and no compile-time reference to Create is needed.
     */
    private static boolean isContraption(Entity e) {
        for (Class<?> cls = e.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            if (cls.getName().equals("com.simibubi.create.content.contraptions.AbstractContraptionEntity")) {
                return true;
            }
        }
        return false;
    }

    /** {@code true} si alguna celda de la caja de la entidad fue restaurada
     *  (clave en blockChanges). Con una caja enorme solo se mira la celda
     *  de la posición de la entidad. */
    private static boolean overlapsRestored(Entity e, Long2ObjectOpenHashMap<BlockState> restored) {
        AABB box = e.m_20191_();
        // Counts the whole cells the box touches: a box from x 0.5 to 3.2 touches floor 3 minus
        // floor 0 plus 1 = 4 columns, so a 4 by 4 by 4 box gives 64; long products keep huge boxes
        // from overflowing.
        long vol = (long) (Math.floor(box.f_82291_) - Math.floor(box.f_82288_) + 1)
                * (long) (Math.floor(box.f_82292_) - Math.floor(box.f_82289_) + 1)
                * (long) (Math.floor(box.f_82293_) - Math.floor(box.f_82290_) + 1);
        // A 100 by 30 by 100 box gives 300,000 cells, above the 200,000 cap, so only the cell at
        // the entity's block position is checked.
        if (vol > MAX_CONTRAPTION_SCAN) {
            return restored.containsKey(e.m_20183_().m_121878_());
        }
        // betweenClosed includes both corners, matching the plus one in the volume count.
        for (BlockPos p : BlockPos.m_121976_(
                Mth.m_14107_(box.f_82288_), Mth.m_14107_(box.f_82289_), Mth.m_14107_(box.f_82290_),
                Mth.m_14107_(box.f_82291_), Mth.m_14107_(box.f_82292_), Mth.m_14107_(box.f_82293_))) {
            if (restored.containsKey(p.m_121878_())) return true;
        }
        return false;
    }

    /** Reenvía a los jugadores que ven el chunk el bloque (primero AIR, luego
     *  su estado) y los datos de su BlockEntity, para que el cliente lo
     *  reconstruya. */
    private static void rebuildClientBlockEntity(ServerLevel level, BlockPos pos, BlockState state) {
        // Nothing is rebuilt when the state carries no block entity or the world has none at pos.
        if (!state.m_155947_()) return;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return;
        List<ServerPlayer> watching = level.m_7726_().f_8325_.m_183262_(new ChunkPos(pos), false);
        // Packets are only built when at least one player is watching the chunk.
        if (watching.isEmpty()) return;
        ClientboundBlockUpdatePacket forget = new ClientboundBlockUpdatePacket(pos, Blocks.f_50016_.m_49966_());
        ClientboundBlockUpdatePacket renew = new ClientboundBlockUpdatePacket(pos, state);
        // add is null for block entities that send no update data, and then only the two block
        // packets go out.
        Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> add = be.m_58483_();
        // For each player the order has to stay air, then state, then data: the air packet drops
        // the client's block entity, the state packet creates a new one, and the data packet fills
        // it.
        for (ServerPlayer p : watching) {
            p.f_8906_.m_9829_(forget);
            p.f_8906_.m_9829_(renew);
            if (add != null) p.f_8906_.m_9829_(add);
        }
    }

}
