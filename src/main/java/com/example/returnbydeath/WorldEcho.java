package com.example.returnbydeath;

import com.example.returnbydeath.compat.impl.WitherStormSnapshot;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Each loop leaves a RECORDING of what the living world did; after a rewind
 * the next loop REPLAYS it. Weather, lightning, mob births, block changes made
 * by random ticks, and the paths of nearby mobs follow the recording, each at
 * its own moment in the loop, while the player plays freely on top.
 */
@Mod.EventBusSubscriber(modid = "returnbydeath")
public final class WorldEcho {

    /**
     * Each event list stops accepting entries at this size, and later events in that loop are
     * simply not recorded.
     */
    private static final int MAX_EVENTS = 200_000;
    private static final int MAX_PATH_MOBS = 600;
    private static final int PATH_SECONDS = 3 * 60 * 60;
    private static final double PATH_RADIUS = 48.0;

    private record Weather(int tick, int clear, int rain, int thunder,
                           boolean raining, boolean thundering) {
    }

    private record Bolt(int tick, ResourceKey<Level> dim, double x, double y, double z) {
    }

    private record Spawn(int tick, ResourceKey<Level> dim, CompoundTag nbt) {
    }

    private record Change(int tick, ResourceKey<Level> dim, long pos,
                          BlockState before, BlockState after) {
    }

    private static final class Timeline {
        final List<Weather> weather = new ArrayList<>();
        final List<Bolt> bolts = new ArrayList<>();
        final List<Spawn> spawns = new ArrayList<>();
        final List<Change> changes = new ArrayList<>();
        /**
         * Per mob, x, y, z floats for each second of the loop.
         */
        final Map<UUID, float[]> paths = new HashMap<>();
        /**
         * Positions whose random tick changed them, packed as longs and kept per dimension.
         */
        final Map<ResourceKey<Level>, LongOpenHashSet> ticked = new HashMap<>();
        int length;
    }

    // Recording accrues for the current loop; replay walks the last recorded
    // loop while the next one is being recorded.
    private static Timeline recording = new Timeline();
    private static Timeline script = null;
    private static int loopStart = 0;
    /**
     * Read cursors into the script's lists. Every list is appended with a non-decreasing loop
     * tick, and a tick reset discards the whole recording. That keeps each list in tick order,
     * which the "tick() <= t" loops in replay rely on.
     */
    private static int wi, bi, si, ci;
    private static int lastClear = -1;
    private static int lastRain = -1;
    private static int lastThunder = -1;
    private static boolean lastRaining, lastThundering;

    // Natural births waiting for their join event, and entities we placed
    // ourselves — so ours are neither cancelled nor recorded as natural.
    private static final Set<UUID> naturalBirths = new HashSet<>();
    private static final Set<UUID> ours = new HashSet<>();

    // Mobs a player attacked, with the server tick of the attack — they leave
    // their trace for a while.
    private static final Map<UUID, Integer> diverged = new HashMap<>();

    // Entities already following a trace — so reattaching never ADDS a second
    // FollowEcho goal and two of them argue over the navigator.
    private static final Set<Mob> withGoal = Collections.newSetFromMap(new WeakHashMap<>());

    private WorldEcho() {
    }

    private static boolean on() {
        return ModConfig.WORLD_ECHO.get();
    }

    private static int loopTick(MinecraftServer server) {
        // Calling loopTick has a side effect. If the server tick counter is below loopStart, the
        // recording and script are dropped and a new loop starts at the current tick, so the
        // result is never negative.
        if (server.m_129921_() < loopStart) {   // the tick counter went back — start a fresh loop
            recording = new Timeline();
            script = null;
            startLoop(server);
        }
        return server.m_129921_() - loopStart;
    }

    private static boolean replaying(MinecraftServer server) {
        // Replay runs through the script's last tick inclusive. After that it stops and the world
        // runs freely while recording continues.
        return script != null && on() && loopTick(server) <= script.length;
    }

    // ---- lifecycle ----

    public static void onCheckpoint(MinecraftServer server) {
        recording = new Timeline();
        script = null;
        startLoop(server);
    }

    public static void onRewind(MinecraftServer server) {
        // Order matters here: the length must be read before startLoop moves loopStart to now.
        // Otherwise the script's length would be 0.
        recording.length = loopTick(server);
        // With the echo switched off, the finished recording is thrown away rather than replayed.
        script = on() ? recording : null;
        recording = new Timeline();
        startLoop(server);
    }

    private static void startLoop(MinecraftServer server) {
        loopStart = server.m_129921_();
        wi = bi = si = ci = 0;
        // Only lastClear is reset, and its -1 alone forces the first weather sample of the loop to
        // be recorded.
        lastClear = -1;
        diverged.clear();
        naturalBirths.clear();
        ours.clear();
    }

    // ---- random ticks ----
    //
    // The random-tick hook calls these around each block's random tick. A
    // position whose random tick changed it in the replayed recording is
    // skipped, since the replay applies that change itself. Nesting is
    // counted.

    private static int randomTickDepth = 0;

    /** True = skip this random tick; the replayed recording already changed this position. */
    public static boolean enterRandomTick(ServerLevel level, BlockPos pos) {
        MinecraftServer server = level.m_7654_();
        if (ModConfig.ECHO_WORLD_TICKS.get() && replaying(server)) {
            LongOpenHashSet set = script.ticked.get(level.m_46472_());
            // Depth is raised only when the random tick actually runs.
            if (set != null && set.contains(pos.m_121878_())) {
                return true;
            }
        }
        randomTickDepth++;
        return false;
    }

    public static void exitRandomTick() {
        // An unmatched exit is ignored, so the depth never goes below zero.
        if (randomTickDepth > 0) {
            randomTickDepth--;
        }
    }

    /**
     * A block changed — recorded only when it changed INSIDE a random tick
     * on a server level.
     */
    public static void onBlockChange(Level level, BlockPos pos,
                                     BlockState before, BlockState after) {
        if (randomTickDepth == 0 || !(level instanceof ServerLevel sl)
                || !on() || !ModConfig.ECHO_WORLD_TICKS.get()) {
            return;
        }
        recordChange(sl, pos.m_121878_(), before, after);
    }

    private static void recordChange(ServerLevel level, long pos,
                                     BlockState before, BlockState after) {
        if (recording.changes.size() >= MAX_EVENTS) {
            return;
        }
        recording.changes.add(new Change(loopTick(level.m_7654_()), level.m_46472_(),
                pos, before, after));
        recording.ticked.computeIfAbsent(level.m_46472_(), k -> new LongOpenHashSet())
                .add(pos);
    }

    // ---- records ----

    /**
     * Natural, patrol and event spawns are remembered as births to record.
     * While replaying they are cancelled instead, since the replay places the
     * recorded births itself.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!on() || !ModConfig.ECHO_SPAWNS.get()
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        MobSpawnType type = event.getSpawnType();
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.PATROL
                && type != MobSpawnType.EVENT) {
            return; // spawners and commands are deliberate acts, not the living world
        }
        Mob mob = event.getEntity();
        // Our own re-spawns, and the wither storm's entities.
        if (ours.contains(mob.m_20148_()) || WitherStormSnapshot.isStormEntity(mob)) {
            return;
        }
        if (replaying(level.m_7654_())) {
            event.setSpawnCancelled(true); // the replay places the recorded births
            return;
        }
        naturalBirths.add(mob.m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || event.isCanceled() || !on()) {
            return;
        }
        Entity e = event.getEntity();
        MinecraftServer server = level.m_7654_();

        if (e instanceof LightningBolt bolt) {
            // Player-caused bolts are neither cancelled nor recorded.
            if (bolt.m_147158_() != null || !ModConfig.ECHO_LIGHTNING.get()) {
                return; // bolts caused by a player, or lightning echo switched off
            }
            // Removing the id means each placed bolt is recognised once, on its first join.
            boolean mine = ours.remove(bolt.m_20148_());
            if (!mine && replaying(server)) {
                event.setCanceled(true); // the timeline strikes on its own
                return;
            }
            if (recording.bolts.size() < MAX_EVENTS) {
                recording.bolts.add(new Bolt(loopTick(server), level.m_46472_(),
                        bolt.m_20185_(), bolt.m_20186_(), bolt.m_20189_()));
            }
            return;
        }

        if (e instanceof Mob mob) {
            // Removing the id means a birth is recorded at most once, on its first join after
            // onFinalizeSpawn.
            if (naturalBirths.remove(mob.m_20148_()) && recording.spawns.size() < MAX_EVENTS) {
                recording.spawns.add(new Spawn(loopTick(server), level.m_46472_(),
                        fullNbt(mob)));   // only births seen in onFinalizeSpawn
            }
        }

        if (e instanceof PathfinderMob pathfinder) {
            attachFollow(pathfinder);
        }
    }

    /** A player attacking a mob marks it as diverged from its trace at the current tick. */
    @SubscribeEvent
    public static void onHurt(LivingAttackEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer)
                || !(event.getEntity() instanceof Mob mob)
                || !(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        diverged.put(mob.m_20148_(), level.m_7654_().m_129921_());
    }

    // ---- the tick ----

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Clearing the depth once per tick means a missing exit can leave recording on for the
        // rest of one tick at most.
        randomTickDepth = 0; // no block tick ever spans a server tick
        if (!on()) {
            return;
        }
        int t = loopTick(server);

        if (replaying(server)) {
            replay(server, t);
        }

        recordWeather(server, t);

        // Paths are sampled once every 20 ticks. Loop tick 400 is second 20, stored at floats 60
        // to 62 (x, y, z).
        if (t % 20 == 0 && ModConfig.ECHO_MOB_PATHS.get()) {
            recordPaths(server, t / 20);
        }
    }

    private static void replay(MinecraftServer server, int t) {
        Timeline s = script;

        if (ModConfig.ECHO_WEATHER.get()) {
            while (wi < s.weather.size() && s.weather.get(wi).tick() <= t) {
                Weather w = s.weather.get(wi++);
                // The cursor still advances past overdue entries, so late entries are never
                // applied later.
                if (w.tick() != t) {
                    continue; // overdue entries are skipped, not applied all at once
                }
                ServerLevelData d = (ServerLevelData) server.m_129783_().m_6106_();
                d.m_6393_(w.clear());
                d.m_6399_(w.rain());
                d.m_6398_(w.thunder());
                d.m_5565_(w.raining());
                d.m_5557_(w.thundering());
            }
        }

        if (ModConfig.ECHO_LIGHTNING.get()) {
            while (bi < s.bolts.size() && s.bolts.get(bi).tick() <= t) {
                Bolt b = s.bolts.get(bi++);
                ServerLevel level = server.m_129880_(b.dim());
                // The cursor has already advanced, so a bolt in an unloaded chunk is lost for this
                // loop, not retried.
                if (level == null || !level.m_46749_(BlockPos.m_274561_(b.x(), b.y(), b.z()))) {
                    continue; // no such dimension, or the chunk isn't loaded
                }
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt == null) {
                    continue; // the entity type could not be created
                }
                bolt.m_6027_(b.x(), b.y(), b.z());
                ours.add(bolt.m_20148_());
                level.m_7967_(bolt);
            }
        }

        if (ModConfig.ECHO_SPAWNS.get()) {
            while (si < s.spawns.size() && s.spawns.get(si).tick() <= t) {
                Spawn sp = s.spawns.get(si++);
                ServerLevel level = server.m_129880_(sp.dim());
                if (level == null) {
                    continue; // the dimension isn't available
                }
                Entity back = EntityType.m_20645_(sp.nbt().m_6426_(), level,
                        loaded -> loaded);
                // The saved tag carries the mob's UUID. A living entity with that UUID in the
                // level means the recorded birth is still around, so no duplicate is placed.
                if (back == null || level.m_8791_(back.m_20148_()) != null) {
                    continue;
                }
                // Added to ours before joining, so onFinalizeSpawn neither cancels it nor
                // remembers it as a natural birth.
                ours.add(back.m_20148_());
                if (level.m_7967_(back) && recording.spawns.size() < MAX_EVENTS) {
                    // Only a birth that actually joined is carried into the next loop, with its
                    // recorded tag and the current loop tick.
                    recording.spawns.add(new Spawn(t, sp.dim(), sp.nbt()));
                }
                // Passengers are added only if the vehicle itself is the entity now registered
                // under its UUID.
                if (level.m_8791_(back.m_20148_()) == back) {
                    back.m_146897_().forEach(level::m_7967_); // a jockey's rider joins with it
                }
            }
        }

        if (ModConfig.ECHO_WORLD_TICKS.get()) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            while (ci < s.changes.size() && s.changes.get(ci).tick() <= t) {
                Change c = s.changes.get(ci++);
                ServerLevel level = server.m_129880_(c.dim());
                if (level == null) {
                    continue;
                }
                cursor.m_122188_(c.pos());
                // The world may have drifted from the recording (respawn,
                // divergence) — apply only where it still matches the timeline.
                if (!level.m_46749_(cursor) || level.m_8055_(cursor) != c.before()) {
                    // The key is always present here, because recordChange adds the dimension to
                    // ticked for every change it stores. Removing the position lets
                    // enterRandomTick stop skipping it for the rest of this replay.
                    s.ticked.get(c.dim()).remove(c.pos()); // not replayed: its own random ticks run again
                    continue;
                }
                level.m_7731_(cursor, c.after(), 3);
                // Re-record for the NEXT loop.
                recordChange(level, c.pos(), c.before(), c.after());
            }
        }
    }

    private static void recordWeather(MinecraftServer server, int t) {
        if (!ModConfig.ECHO_WEATHER.get()) {
            return;
        }
        // The overworld's weather clocks, sampled once a tick; only jumps,
        // not the ordinary one-tick countdown, are recorded.
        ServerLevelData d = (ServerLevelData) server.m_129783_().m_6106_();
        int clear = d.m_6537_();
        int rain = d.m_6531_();
        int thunder = d.m_6558_();
        boolean raining = d.m_6533_();
        boolean thundering = d.m_6534_();

        // Each clock normally counts down one per tick, so 100 then 99 is not a jump, but 100 then
        // 6000 is. Any flag flip also counts as a jump.
        boolean jumped = lastClear < 0
                || (clear != lastClear && clear != lastClear - 1)
                || (rain != lastRain && rain != lastRain - 1)
                || (thunder != lastThunder && thunder != lastThunder - 1)
                || raining != lastRaining || thundering != lastThundering;

        if (jumped && recording.weather.size() < MAX_EVENTS) {
            recording.weather.add(new Weather(t, clear, rain, thunder, raining, thundering));
        }
        lastClear = clear;
        lastRain = rain;
        lastThunder = thunder;
        lastRaining = raining;
        lastThundering = thundering;
    }

    private static void recordPaths(MinecraftServer server, int second) {
        // 10 800 seconds times 3 floats gives at most 32 400 floats per traced mob.
        if (second >= PATH_SECONDS) {
            return; // paths cover the first three hours of a loop only
        }
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!(p.m_9236_() instanceof ServerLevel level)) {
                continue;
            }
            for (Mob mob : level.m_45976_(Mob.class,
                    p.m_20191_().m_82400_(PATH_RADIUS))) {
                if (WitherStormSnapshot.isStormEntity(mob)) {
                    continue; // wither storm entities aren't traced
                }
                float[] path = recording.paths.get(mob.m_20148_());
                if (path == null && recording.paths.size() >= MAX_PATH_MOBS) {
                    continue; // cap on the number of traced mobs
                }
                // Growth is at least doubling, starting at 60 seconds. At second 0 the array gets
                // max(3, 180) = 180 floats. At second 60 with 180 floats, it grows to max(183,
                // 360) = 360.
                if (path == null || path.length < second * 3 + 3) {
                    float[] grown = new float[Math.max(second * 3 + 3,
                            path == null ? 60 * 3 : path.length * 2)];
                    // NaN marks seconds with no sample, e.g. while the mob was out of range.
                    // waypoint treats these as having no target.
                    Arrays.fill(grown, Float.NaN);
                    if (path != null) {
                        System.arraycopy(path, 0, grown, 0, path.length);
                    }
                    path = grown;
                    recording.paths.put(mob.m_20148_(), path);
                }
                if (mob instanceof PathfinderMob pm) {
                    attachFollow(pm);
                }
                path[second * 3] = (float) mob.m_20185_();
                path[second * 3 + 1] = (float) mob.m_20186_();
                path[second * 3 + 2] = (float) mob.m_20189_();
            }
        }
    }

    private static void attachFollow(PathfinderMob mob) {
        if (!ModConfig.ECHO_MOB_PATHS.get() || script == null
                || !script.paths.containsKey(mob.m_20148_())) {
            return;
        }
        // The set holds mobs weakly, so unloaded mobs drop out. add returns false for a mob that
        // already has the goal.
        if (withGoal.add(mob)) {
            mob.f_21345_.m_25352_(0, new FollowEcho(mob));
        }
    }

    private static Vec3 waypoint(UUID id, int second) {
        if (script == null || second < 0 || second >= PATH_SECONDS) {
            return null;
        }
        float[] path = script.paths.get(id);
        // Past the end of the array, or on an unsampled second, there is no waypoint.
        if (path == null || second * 3 + 2 >= path.length || Float.isNaN(path[second * 3])) {
            return null;
        }
        return new Vec3(path[second * 3], path[second * 3 + 1], path[second * 3 + 2]);
    }

    private static final class FollowEcho extends Goal {

        private final PathfinderMob mob;
        private int repath;

        FollowEcho(PathfinderMob mob) {
            this.mob = mob;
            this.m_7021_(EnumSet.of(Flag.MOVE));
        }

        private Vec3 target() {
            MinecraftServer server = mob.m_9236_().m_7654_();
            // A mob with a target is left to its own AI.
            if (server == null || !replaying(server) || mob.m_5448_() != null) {
                return null;
            }
            Integer since = diverged.get(mob.m_20148_());
            if (since != null) {
                // A recent player attack keeps the mob off its trace; once
                // 200 ticks have passed, and only if fate converges, it
                // returns to the trace.
                if (!ModConfig.FATE_CONVERGES.get()
                        || server.m_129921_() - since < 200) {
                    return null;
                }
                diverged.remove(mob.m_20148_());
            }
            // Head for where the trace is one second ahead; without a
            // waypoint the mob falls back to its ordinary AI.
            return waypoint(mob.m_20148_(), loopTick(server) / 20 + 1);
        }

        @Override
        public boolean m_8036_() {
            return target() != null;
        }

        @Override
        public boolean m_8045_() {
            return target() != null;
        }

        @Override
        public boolean m_183429_() {
            return false;
        }

        @Override
        public void m_8037_() {
            // repath starts at 0, so the first tick falls through and issues a path at once. After
            // that a path is issued every 10 ticks.
            if (--repath > 0) {
                return; // re-issue the path only every few goal ticks
            }
            repath = 10;
            Vec3 to = target();
            // The squared distance is compared with 1.0, so the mob only moves when it is more
            // than one block from the point.
            if (to != null && mob.m_20182_().m_82557_(to) > 1.0) {
                mob.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.0);
            }
        }
    }

    private static CompoundTag fullNbt(Entity e) {
        CompoundTag nbt = new CompoundTag();
        // When the regular save method returns false, the entity is saved again and its type id is
        // written in by hand.
        if (!e.m_20086_(nbt)) {
            nbt = e.m_20240_(new CompoundTag()); // saved without an id, so add it by hand
            ResourceLocation type = EntityType.m_20613_(e.m_6095_());
            if (type != null) {
                nbt.m_128359_("id", type.toString());
            }
        }
        return nbt;
    }
}
