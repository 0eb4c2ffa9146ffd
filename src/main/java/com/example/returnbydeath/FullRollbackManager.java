/*
 * Snapshots server-wide state into static fields and later writes it back. capture serializes the
 * non-player, non-part, non-Wither-Storm entities of each level into tags, saves the scoreboard
 * and boss bars in their save forms, copies the matching map data files byte for byte, and copies
 * each online player's stat map. restore replays these in a fixed order: entities, scoreboard,
 * boss bars, map files with cache eviction, stats, then raids. Both calls share the same static
 * state, so restore only acts after a capture that got through all five steps.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.impl.WitherStormSnapshot;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.ScoreboardSaveData;
import net.minecraftforge.entity.PartEntity;

/**
 * "Full Rollback" — the global mode.
 *
 * Captures and restores:
 *
 *  - all living entities in the loaded levels, minus players, multipart
 *    parts ({@link PartEntity}) and Wither Storm entities;
 *  - the scoreboard (objectives, teams, player scores);
 *  - boss bars;
 *  - map data files ({@code data/map_*.dat} + {@code idcounts.dat});
 *  - player statistics, written back into the live stat map.
 *
 * Restore also stops active raids. Respawned entities can be looked up by
 * their old UUID via {@link #getRespawnedByOldId(UUID)}.
 */
public final class FullRollbackManager {

    private FullRollbackManager() {}

    /**
     * Set only after all five capture steps return without throwing; restore does nothing while it
     * is false.
     */
    private static boolean hasSnapshot = false;

    /** Entity snapshots: CompoundTag {"dim": resource string, "nbt": entity tag}. */
    private static ListTag entities = new ListTag();
    private static CompoundTag scoreboard = null;   // ScoreboardSaveData save form
    private static CompoundTag bossbars = null;     // CustomBossEvents save form
    /**
     * Keyed by bare file name, e.g. "map_3.dat" to that file's bytes; restore writes each entry
     * back under the same name in the data directory.
     */
    private static final Map<String, byte[]> mapFiles = new HashMap<>();
    /**
     * Keyed by player UUID; each value is a copy of the live map taken at capture, so later stat
     * changes do not reach it.
     */
    private static final Map<UUID, Map<Object, Integer>> statsSnapshot = new HashMap<>();

    /** Old entity UUID -> entity respawned in its place. */
    private static final Map<UUID, Entity> respawnedByOldId = new HashMap<>();

    /**
     * Cached reflective handle to the stat map; statsFieldResolved makes the lookup run once, so
     * if it finds nothing statsField stays null and stats are skipped from then on.
     */
    private static Field statsField = null;
    private static boolean statsFieldResolved = false;

    /** Game tick of the last capture; a second capture in the same tick is skipped. */
    private static long lastCaptureTick = Long.MIN_VALUE;

    /**
     * Clears only the snapshot; respawnedByOldId, lastCaptureTick and the cached reflection state
     * are kept, so old-id lookups from the last restore outlive a reset.
     */
    public static void reset() {
        hasSnapshot = false;
        entities = new ListTag();
        scoreboard = null;
        bossbars = null;
        mapFiles.clear();
        statsSnapshot.clear();
    }

    // ----------------------------------------------------------- capture

    public static void capture(MinecraftServer server) {
        if (server == null) return;
        // Compared with lastCaptureTick: a second call that reads the same value returns at once
        // and keeps the snapshot already taken.
        long now = server.m_129783_().m_46467_();
        if (now == lastCaptureTick) return; // already captured this tick

        lastCaptureTick = now;
        // Clearing first means that if a later step throws, hasSnapshot stays false and restore
        // skips the half-filled fields.
        reset(); // always fresh: a partial capture must never survive

        // Scoreboard, boss bar and map failures are caught and logged inside their own methods and
        // do not stop the snapshot; an error escaping captureEntities aborts the remaining steps.
        try {
            captureEntities(server);
            captureScoreboard(server);
            captureBossbars(server);
            captureMaps(server);
            captureStats(server);
            hasSnapshot = true;
            ReturnByDeath.LOGGER.info("[RBD][Full] Captured global snapshot: {} entities.", entities.size());
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.error("[RBD][Full] Capture failed: {}", t.toString());
        }
    }

    private static void captureEntities(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            // Stored as the location string, e.g. "minecraft:overworld", and turned back into a
            // level key by parseDim on restore.
            String dim = level.m_46472_().m_135782_().toString();
            for (Entity e : level.m_8583_()) {
                if (e instanceof Player) continue;                // rewound per-player elsewhere
                if (e instanceof PartEntity) continue;            // multipart children
                if (!e.m_6084_()) continue;
                // Wither Storm entities are left out of the entity snapshot.
                if (WitherStormSnapshot.isStormEntity(e)) continue;
                CompoundTag etag = new CompoundTag();
                if (e.m_20223_(etag)) { // false = entity not saved (skip)
                    // Each entry pairs the dimension string with the entity tag so restore can
                    // find the level to spawn into.
                    CompoundTag wrap = new CompoundTag();
                    wrap.m_128359_("dim", dim);
                    wrap.m_128365_("nbt", etag);
                    entities.add(wrap);
                }
            }
        }
    }

    private static void captureScoreboard(MinecraftServer server) {
        try {
            // Written into a fresh CompoundTag; if this throws, scoreboard stays null and
            // restoreScoreboard leaves the live scoreboard untouched.
            scoreboard = new ScoreboardSaveData(server.m_129896_()).m_7176_(new CompoundTag());
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Scoreboard capture failed: {}", t.toString());
        }
    }

    private static void captureBossbars(MinecraftServer server) {
        try {
            bossbars = server.m_129901_().m_136307_();
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Bossbar capture failed: {}", t.toString());
        }
    }

    private static void captureMaps(MinecraftServer server) {
        Path dataDir = dataDir(server);
        if (dataDir == null) return;
        // Depth 1 visits only the data directory and its direct entries, not its subfolders.
        try (var stream = Files.walk(dataDir, 1)) {
            for (Path p : (Iterable<Path>) stream::iterator) {
                if (!Files.isRegularFile(p)) continue;
                String fn = p.getFileName().toString();
                // Matches names such as "map_0.dat" and "idcounts.dat"; the endsWith check also
                // rejects a file like "map_0.dat_old".
                if ((fn.startsWith("map_") || fn.equals("idcounts.dat")) && fn.endsWith(".dat")) {
                    try {
                        // A file that cannot be read is left out of the snapshot, so restore will
                        // not rewrite it.
                        mapFiles.put(fn, Files.readAllBytes(p));
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Map capture failed: {}", t.toString());
        }
    }

    private static void captureStats(MinecraftServer server) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            try {
                Map<Object, Integer> live = liveStatsMap(p);
                // Players whose stat map cannot be read get no entry and keep their current stats
                // on restore.
                if (live != null) statsSnapshot.put(p.m_20148_(), new HashMap<>(live));
            } catch (Throwable ignored) {
            }
        }
    }

    // ----------------------------------------------------------- restore

    public static void restore(MinecraftServer server) {
        // Without a completed capture, restore leaves the world as it is.
        if (server == null || !hasSnapshot) return;
        // Held true across every restore step and cleared in finally even when a step throws.
        WorldRewindManager.isRewinding = true;
        try {
            restoreEntities(server);
            restoreScoreboard(server);
            restoreBossbars(server);
            restoreMaps(server);
            restoreStats(server);
            cancelRaids(server);
            ReturnByDeath.LOGGER.info("[RBD][Full] Global state restored.");
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.error("[RBD][Full] Restore failed: {}", t.toString());
        } finally {
            WorldRewindManager.isRewinding = false;
        }
    }

    private static void restoreEntities(MinecraftServer server) {
        // Cleared first so lookups only return entities respawned by this restore.
        respawnedByOldId.clear();

        // 1. Remove current non-player world entities (+ multipart children).
        for (ServerLevel level : server.m_129785_()) {
            // Collected first so removal does not alter the entity collection while it is being
            // iterated.
            List<Entity> toKill = new ArrayList<>();
            for (Entity e : level.m_8583_()) {
                if (e instanceof Player) continue;
                if (e instanceof PartEntity) continue; // removed together with the parent
                // Wither Storm entities are kept, like players.
                if (WitherStormSnapshot.isStormEntity(e)) continue;
                toKill.add(e);
            }
            // Players and Wither Storm entities survive; every other entity is removed, parts
            // through their parent.
            for (Entity e : toKill) discardWithParts(e);
        }

        // 2. Respawn the snapshot entities (new UUID only on a collision),
        //    remembering the old id -> new entity mapping.
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag wrap = entities.m_128728_(i);
            ResourceKey<Level> dim = parseDim(wrap.m_128461_("dim"));
            ServerLevel level = dim == null ? null : server.m_129880_(dim);
            // Entries whose dimension cannot be parsed or whose level is not loaded are skipped
            // without a log line.
            if (level == null) continue;
            try {
                CompoundTag nbt = wrap.m_128469_("nbt");
                // Read before the entity is created, since the respawned entity may get a random
                // UUID below.
                UUID oldId = nbt.m_128403_("UUID") ? nbt.m_128342_("UUID") : null;
                // The callback returns each loaded entity unchanged.
                Entity e = EntityType.m_20645_(nbt, level, loaded -> loaded);
                if (e == null) continue;
                // If an entity with this UUID still exists in the level, the respawn gets a random
                // one; the mapping below still uses the old id, so callers can find it either way.
                if (level.m_8791_(e.m_20148_()) != null) e.m_20084_(UUID.randomUUID());
                level.m_47205_(e); // with its passengers
                // Entities saved without a UUID are respawned but cannot be found through
                // getRespawnedByOldId.
                if (oldId != null) respawnedByOldId.put(oldId, e);
            } catch (Throwable t) {
                ReturnByDeath.LOGGER.warn("[RBD][Full] Could not respawn an entity: {}", t.toString());
            }
        }
    }

    /** Entity respawned in place of the one with this old id, or null. */
    public static Entity getRespawnedByOldId(UUID oldId) {
        // Null for any id not respawned by the most recent restore.
        return respawnedByOldId.get(oldId);
    }

    private static void restoreScoreboard(MinecraftServer server) {
        if (scoreboard == null) return;
        try {
            var sb = server.m_129896_();
            // Copies are iterated because removal changes the live collections; all objectives and
            // teams go before the saved form is loaded.
            for (var obj : new ArrayList<>(sb.m_83466_())) sb.m_83502_(obj);
            for (var team : new ArrayList<>(sb.m_83491_())) sb.m_83475_(team);
            new ScoreboardSaveData(sb).m_166102_(scoreboard); // loads player scores too
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Scoreboard restore failed: {}", t.toString());
        }
    }

    private static void restoreBossbars(MinecraftServer server) {
        if (bossbars == null) return;
        try {
            var events = server.m_129901_();
            // Iterates a copy for the same reason as the scoreboard loops; every current bar is
            // removed before the saved form is loaded.
            for (var e : new ArrayList<>(events.m_136304_())) {
                e.m_7706_(); // strip players before removing the bar
                events.m_136302_(e);
            }
            events.m_136295_(bossbars);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Full] Bossbar restore failed: {}", t.toString());
        }
    }

    private static void restoreMaps(MinecraftServer server) {
        // Empty when capture found no matching files or the data directory did not exist.
        if (mapFiles.isEmpty()) return;
        Path dataDir = dataDir(server);
        if (dataDir == null) return;
        var storage = server.m_129783_().m_8895_();
        for (Map.Entry<String, byte[]> e : mapFiles.entrySet()) {
            try {
                Files.write(dataDir.resolve(e.getKey()), e.getValue());
                // Evict the stale in-memory SavedData so the live maps reload.
                String id = e.getKey().endsWith(".dat")
                        ? e.getKey().substring(0, e.getKey().length() - 4)
                        : e.getKey();
                // The id is the file name without ".dat", e.g. "map_3.dat" gives "map_3", and that
                // key is dropped from the storage cache.
                evictCache(storage, id);
            } catch (Throwable ignored) {
            }
        }
    }

    private static void restoreStats(MinecraftServer server) {
        if (statsSnapshot.isEmpty()) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Players who joined after the capture have no entry and keep their current stats.
            Map<Object, Integer> snap = statsSnapshot.get(p.m_20148_());
            if (snap == null) continue;
            try {
                Map<Object, Integer> live = liveStatsMap(p);
                if (live == null) continue;
                // Clearing before putAll drops stats gained since the capture instead of only
                // overwriting shared keys: live {a=9, b=2} with snapshot {a=5} ends as {a=5}.
                live.clear();
                live.putAll(snap);
                p.m_8951_().m_12850_();
            } catch (Throwable t) {
                ReturnByDeath.LOGGER.warn("[RBD][Full] Stats restore failed for {}: {}",
                        p.m_36316_().getName(), t.toString());
            }
        }
    }

    /**
     * The live (mutable) stat map inside the player's stat counter. Resolved
     * once: by the field name "stats", else the first Map-typed field of
     * StatsCounter.
     */
    @SuppressWarnings("unchecked")
    private static Map<Object, Integer> liveStatsMap(ServerPlayer p) throws Exception {
        // Flag set before the lookup so a failed lookup is not retried on every call.
        if (!statsFieldResolved) {
            statsFieldResolved = true;
            try {
                statsField = StatsCounter.class.getDeclaredField("stats");
                statsField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
                // Takes the first Map-typed field in the order getDeclaredFields returns them.
                for (Field f : StatsCounter.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        statsField = f;
                        break;
                    }
                }
            }
        }
        if (statsField == null) return null;
        Object obj = statsField.get(p.m_8951_());
        // Returns null rather than throwing when the value is not a Map, so callers skip that
        // player.
        return obj instanceof Map ? (Map<Object, Integer>) obj : null;
    }

    /** Stop any active raid: raider entities are gone after the entity pass. */
    private static void cancelRaids(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            try {
                // Field and method names are used as written; any failure in one level is caught
                // so the remaining levels are still processed.
                Object raids = level.m_8905_();
                Field f = raids.getClass().getDeclaredField("f_37951_");
                f.setAccessible(true);
                Object map = f.get(raids);
                if (map instanceof Map<?, ?> rm) {
                    // The values are copied before the loop so the invoked method can change the
                    // map safely for iteration.
                    for (Object raid : new ArrayList<>(rm.values())) {
                        try {
                            raid.getClass().getMethod("m_37774_").invoke(raid);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    // ----------------------------------------------------------- helpers

    /** Remove an entity and, for multipart entities, all its child parts,
     *  leaving no ghost parts behind. Parts themselves are skipped. */
    private static void discardWithParts(Entity entity) {
        // Parts are only removed through their parent, matching the loops that skip them.
        if (entity instanceof PartEntity) return;
        if (entity.isMultipartEntity()) {
            PartEntity<?>[] parts = entity.getParts();
            if (parts != null) {
                for (PartEntity<?> part : parts) silentRemove(part);
            }
        }
        silentRemove(entity);
    }

    private static void silentRemove(Entity entity) {
        // Every removal in this class uses this same RemovalReason value.
        entity.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
    }

    private static Path dataDir(MinecraftServer server) {
        // Returns null when the data directory is missing, which turns map capture and restore
        // into no-ops.
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("data");
        return Files.isDirectory(dir) ? dir : null;
    }

    private static ResourceKey<Level> parseDim(String s) {
        // A null location yields a null key, and restoreEntities skips that entry.
        ResourceLocation loc = ResourceLocation.m_135820_(s);
        return loc == null ? null
                : ResourceKey.m_135785_(Registries.f_256858_, loc);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void evictCache(DimensionDataStorage storage, String id) {
        try {
            // Find the cache map by name, else by type.
            Field cacheField = null;
            try {
                // Same name-then-type lookup as liveStatsMap, but repeated on every call instead
                // of cached.
                cacheField = DimensionDataStorage.class.getDeclaredField("cache");
            } catch (NoSuchFieldException ignored) {
                for (Field f : DimensionDataStorage.class.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        cacheField = f;
                        break;
                    }
                }
            }
            if (cacheField == null) return;
            cacheField.setAccessible(true);
            Object obj = cacheField.get(storage);
            // Only the entry for this id is removed; other cached data stays in place.
            if (obj instanceof Map rawMap) rawMap.remove(id);
        } catch (Throwable ignored) {
        }
    }
}
