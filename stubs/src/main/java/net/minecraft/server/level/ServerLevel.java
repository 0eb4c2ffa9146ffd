// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.LevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final int SIMULATION_DISTANCE = 10; // chunks around a player that get random ticks
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final File region; // the chunks, one NBT file each
    /**
     * Starts empty and is never saved; Minecraft keeps raids in the dimension's data storage.
     */
    private final Raids raids = new Raids();

    /** The nether and the end keep their data in DIM-1 and DIM1 of the world folder. */
    public ServerLevel(MinecraftServer server, ServerLevelData levelData, ResourceKey<Level> dimension) {
        super(levelData, dimension, server.m_206579_(), false);
        this.server = server;
        Path root = server.m_129843_(LevelResource.f_78182_);
        // Any other dimension also uses DIM1 here; Minecraft stores other dimensions under
        // dimensions/<namespace>/<path>.
        Path folder = dimension == f_46428_ ? root : root.resolve(dimension == f_46429_ ? "DIM-1" : "DIM1");
        folder.resolve("data").toFile().mkdirs();
        this.dataStorage = new DimensionDataStorage(folder.resolve("data").toFile());
        this.region = folder.resolve("region").toFile();
        // Minecraft packs 32 by 32 chunks into region .mca files and keeps entities in a separate
        // entities folder.
        File[] files = region.listFiles((dir, name) -> name.startsWith("c.") && name.endsWith(".dat"));
        try {
            // All saved chunks load up front; Minecraft loads and unloads them on demand.
            for (File file : files == null ? new File[0] : files) loadChunk(NbtIo.m_128937_(file));
        } catch (IOException | CommandSyntaxException e) {
            throw new IllegalStateException("Cannot read the chunks of " + dimension.m_135782_(), e);
        }
        gatherCapabilities(); // Forge's initCapabilities
    }

    /** As ChunkSerializer.read: the sections' palettes and packed indices go straight into the sections (no block change),
     *  then the block entities; the entities join as loaded from disk. */
    private void loadChunk(CompoundTag tag) throws CommandSyntaxException {
        LevelChunk chunk = m_6325_(tag.m_128451_("xPos"), tag.m_128451_("zPos"));
        ListTag sections = tag.m_128437_("sections", 10), blockEntities = tag.m_128437_("block_entities", 10), entities = tag.m_128437_("Entities", 10);
        for (int s = 0; s < sections.size(); s++) {
            // Only block states are read; Minecraft's sections also carry biomes and block and sky
            // light.
            CompoundTag states = sections.m_128728_(s).m_128469_("block_states");
            ListTag paletteTag = states.m_128437_("palette", 10);
            List<BlockState> palette = new ArrayList<>();
            for (int i = 0; i < paletteTag.size(); i++) {
                CompoundTag props = paletteTag.m_128728_(i).m_128469_("Properties");
                palette.add(BlockStateParser.parse(paletteTag.m_128728_(i).m_128461_("Name")
                        + props.m_128431_().stream().map(k -> k + "=" + props.m_128461_(k)).collect(Collectors.joining(",", "[", "]"))));
            }
            long[] data = states.m_128467_("data");
            int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1)), perLong = 64 / bits;
            LevelChunkSection section = chunk.m_7103_()[sections.m_128728_(s).m_128445_("Y") - (m_141937_() >> 4)];
            for (int i = 0; i < 4096; i++) {
                int index = data.length == 0 ? 0 : (int) (data[i / perLong] >>> (i % perLong * bits) & (1L << bits) - 1);
                section.m_62991_(i & 15, i >> 8, (i >> 4) & 15, palette.get(index), false);
            }
        }
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag be = blockEntities.m_128728_(i);
            BlockPos pos = new BlockPos(be.m_128451_("x"), be.m_128451_("y"), be.m_128451_("z"));
            BlockEntity loaded = BlockEntity.m_155241_(pos, chunk.m_8055_(pos), be);
            if (loaded != null) chunk.m_142170_(loaded);
        }
        for (int i = 0; i < entities.size(); i++) EntityType.m_20645_(entities.m_128728_(i), this, e -> addEntity(e, true) ? e : null);
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public Raids m_8905_() { return raids; }
    public Iterable<Entity> m_8583_() { return m_142646_().m_142273_(); } // getAllEntities
    public Entity m_8791_(UUID id) { return m_142646_().m_142694_(id); } // getEntity
    public void m_47205_(Entity entity) { m_7967_(entity); entity.m_146897_().forEach(this::m_7967_); } // addFreshEntityWithPassengers
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) { player.m_142687_(reason); } // removePlayerImmediately
    public void m_8615_(long time) { ((ServerLevelData) f_46442_).m_6247_(time); } // setDayTime

    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) { // setWeatherParameters
        ServerLevelData d = (ServerLevelData) f_46442_;
        d.m_6393_(clearTime);
        d.m_6399_(weatherTime);
        d.m_6398_(weatherTime);
        d.m_5565_(raining);
        d.m_5557_(thundering);
    }

    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : m_8583_()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** areEntitiesLoaded: a chunk's entities are in memory whenever the chunk is. */
    public boolean m_143319_(long chunkPos) {
        ChunkPos pos = new ChunkPos(chunkPos);
        return chunkSource.m_5563_(pos.f_45578_, pos.f_45579_);
    }

    /** sendBlockUpdated: the stand-in's client reads the server's chunks, so there is nothing to send. */
    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** blockEvent: the stand-in's blocks have no block events (chest lids, pistons, note blocks). */
    public void m_7696_(BlockPos pos, Block block, int type, int data) {}

    /** sendParticles: particles are only looks; returns how many players are close enough to see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20182_().m_82557_(new Vec3(x, y, z)) < 32 * 32) seen++;
        return seen;
    }

    /** playSeededSound: every other player in range is sent the sound. */
    @Override
    public void m_262808_(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        // No Forge PlayLevelSoundEvent is posted here; Forge posts one first, and a listener may
        // cancel or change the sound.
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer p : m_6907_()) {
            if (p != except && p.m_20182_().m_82557_(new Vec3(x, y, z)) < range * range) {
                p.f_8906_.m_9829_(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
            }
        }
    }

    /** tick: weather, sleeping through the night, the clocks, natural spawns, random ticks, entities, block entities. */
    public void m_8793_(BooleanSupplier haveTime) {
        ServerLevelData data = (ServerLevelData) f_46442_;
        if (m_46469_().m_46207_(GameRules.f_46150_)) advanceWeatherCycle(data);
        List<ServerPlayer> players = m_6907_();
        // Every non-spectator must sleep long enough here; Minecraft needs only
        // playersSleepingPercentage of them and clears rain afterwards under doWeatherCycle.
        if (players.stream().anyMatch(Player::m_36318_) && players.stream().allMatch(p -> p.m_5833_() || p.m_36318_())) {
            long t = data.m_6792_() + 24000L;
            if (m_46469_().m_46207_(GameRules.f_46140_)) m_8615_(t - t % 24000L);
            for (ServerPlayer p : players) if (p.m_5803_()) p.m_6145_(false, false);
        }
        data.m_6253_(data.m_6793_() + 1);
        if (m_46469_().m_46207_(GameRules.f_46140_)) data.m_6247_(data.m_6792_() + 1);
        Set<Long> ticked = new HashSet<>();
        for (ServerPlayer p : players) {
            ChunkPos c = p.m_146902_();
            for (int x = c.f_45578_ - SIMULATION_DISTANCE; x <= c.f_45578_ + SIMULATION_DISTANCE; x++) {
                for (int z = c.f_45579_ - SIMULATION_DISTANCE; z <= c.f_45579_ + SIMULATION_DISTANCE; z++) {
                    LevelChunk chunk = chunkSource.m_7131_(x, z);
                    if (chunk != null && ticked.add(ChunkPos.m_45589_(x, z))) {
                        spawnMonster(chunk, x, z);
                        randomTick(chunk, x, z);
                    }
                }
            }
        }
        List<Entity> entities = new ArrayList<>();
        m_8583_().forEach(entities::add);
        // Passengers tick like any entity, with no despawn check; Minecraft ticks them through
        // their vehicle and calls checkDespawn first.
        for (Entity e : entities) if (!e.m_213877_()) { e.f_19797_++; e.m_8119_(); } // tickNonPassenger counts the entity's age
        m_46463_();
    }

    /** NaturalSpawner for monsters, as far as the stand-in goes (no light: night is the darkness): at night each chunk near a
     *  player tries one zombie at a random height up to its column's top, standing on a block with room above, 24+ blocks
     *  from every player, under the monster cap of 70; Forge's FinalizeSpawn (NATURAL) comes first and may cancel it. */
    private void spawnMonster(LevelChunk chunk, int chunkX, int chunkZ) {
        long time = m_46468_() % 24000L;
        // No doMobSpawning or difficulty check here; Minecraft spawns no monsters when that rule
        // is off or the difficulty is Peaceful.
        if (time < 13000 || time > 23000 || Arrays.stream(chunk.m_7103_()).allMatch(LevelChunkSection::m_188008_)) return;
        int x = chunkX * 16 + f_46441_.m_188503_(16), z = chunkZ * 16 + f_46441_.m_188503_(16), top = m_151558_(), monsters = 0;
        while (top > m_141937_() && m_8055_(new BlockPos(x, top - 1, z)).m_60795_()) top--;
        BlockPos pos = new BlockPos(x, m_141937_() + f_46441_.m_188503_(top - m_141937_() + 1), z);
        if (m_8055_(pos.m_7495_()).m_60795_() || !m_8055_(pos).m_60795_() || !m_8055_(pos.m_7494_()).m_60795_()) return;
        for (Entity e : m_8583_()) if (e instanceof Monster) monsters++;
        Vec3 at = new Vec3(x + 0.5, pos.m_123342_(), z + 0.5);
        // The cap of 70 is flat here; Minecraft scales it by the count of spawnable chunks divided
        // by 289.
        if (monsters >= 70 || m_6907_().stream().anyMatch(p -> p.m_20182_().m_82557_(at) < 24 * 24)) return;
        Zombie zombie = EntityType.f_20501_.m_20615_(this);
        zombie.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, f_46441_.m_188501_() * 360.0F, 0.0F);
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(zombie, this, at.f_82479_, at.f_82480_, at.f_82481_, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(event);
        // The zombie joins without finalizeSpawn, so it gets no random equipment or baby roll;
        // Minecraft runs finalizeSpawn unless the event cancels.
        if (!event.isSpawnCancelled()) m_7967_(zombie);
    }

    /** randomTickSpeed random blocks of each section get a random tick. */
    private void randomTick(LevelChunk chunk, int chunkX, int chunkZ) {
        int speed = m_46469_().m_46215_(GameRules.f_46143_);
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int i = 0; i < sections.length; i++) {
            if (!sections[i].m_63002_()) continue;
            for (int n = 0; n < speed; n++) {
                int x = f_46441_.m_188503_(16), y = f_46441_.m_188503_(16), z = f_46441_.m_188503_(16);
                BlockState state = sections[i].m_62982_(x, y, z);
                // Fluids get no random tick and chunks get no lightning, ice or snow here;
                // Minecraft's chunk tick does all of these.
                if (state.m_60823_()) state.m_222972_(this, new BlockPos(chunkX * 16 + x, m_141937_() + i * 16 + y, chunkZ * 16 + z), f_46441_);
            }
        }
    }

    /** The rain and thunder clocks: count down, flip, draw the next duration (clear weather holds both off). */
    private void advanceWeatherCycle(ServerLevelData d) {
        // Runs in every dimension and only moves clocks and flags; Minecraft needs sky light and
        // also eases rain and thunder levels 0.01 per tick.
        int clear = d.m_6537_(), thunder = d.m_6558_(), rain = d.m_6531_();
        boolean thundering = d.m_6534_(), raining = d.m_6533_();
        if (clear > 0) {
            clear--;
            thunder = thundering ? 0 : 1;
            rain = raining ? 0 : 1;
            thundering = raining = false;
        } else {
            if (thunder > 0) {
                if (--thunder == 0) thundering = !thundering;
            } else {
                thunder = thundering ? 3600 + f_46441_.m_188503_(12001) : 12000 + f_46441_.m_188503_(168001);
            }
            if (rain > 0) {
                if (--rain == 0) raining = !raining;
            } else {
                rain = 12000 + f_46441_.m_188503_(raining ? 12001 : 168001);
            }
        }
        d.m_6398_(thunder);
        d.m_6399_(rain);
        d.m_6393_(clear);
        d.m_5557_(thundering);
        d.m_5565_(raining);
    }

    /** save: each loaded chunk holding blocks or entities to region/c.<x>.<z>.dat in ChunkSerializer's layout (the
     *  entities under "Entities", as the entity storage keeps them), the level's saved data, then LevelEvent.Save. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_8643_() {
        Map<Long, ListTag> entities = new HashMap<>();
        for (Entity e : m_8583_()) {
            CompoundTag tag = new CompoundTag();
            if (e.m_20223_(tag)) entities.computeIfAbsent(e.m_146902_().m_45588_(), k -> new ListTag()).add(tag);
        }
        Set<Long> keys = new HashSet<>(chunkSource.chunks.keySet());
        keys.addAll(entities.keySet());
        for (long key : keys) {
            ChunkPos pos = new ChunkPos(key);
            LevelChunk chunk = m_6325_(pos.f_45578_, pos.f_45579_);
            LevelChunkSection[] sections = chunk.m_7103_();
            ListTag sectionTags = new ListTag(), blockEntities = new ListTag();
            for (int s = 0; s < sections.length; s++) {
                if (sections[s].m_188008_()) continue;
                List<BlockState> palette = new ArrayList<>();
                int[] indices = new int[4096];
                for (int i = 0; i < 4096; i++) {
                    BlockState state = sections[s].m_62982_(i & 15, i >> 8, (i >> 4) & 15);
                    if (!palette.contains(state)) palette.add(state);
                    indices[i] = palette.indexOf(state);
                    BlockEntity be = state.m_155947_() ? chunk.m_7702_(new BlockPos(pos.f_45578_ * 16 + (i & 15), m_141937_() + s * 16 + (i >> 8), pos.f_45579_ * 16 + (i >> 4 & 15))) : null;
                    if (be != null) blockEntities.add(be.m_187480_());
                }
                int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1)), perLong = 64 / bits;
                // A one-entry palette still gets 4 bits and 256 zero longs here; Minecraft writes
                // no data array for a single-state section.
                long[] data = new long[(4096 + perLong - 1) / perLong];
                for (int i = 0; i < 4096; i++) data[i / perLong] |= (long) indices[i] << (i % perLong * bits);
                ListTag paletteTag = new ListTag();
                for (BlockState state : palette) {
                    CompoundTag stateTag = new CompoundTag(), props = new CompoundTag();
                    stateTag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
                    state.m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), ((Property) p).m_6940_((Comparable) v)));
                    if (!props.m_128456_()) stateTag.m_128365_("Properties", props);
                    paletteTag.add(stateTag);
                }
                CompoundTag states = new CompoundTag(), section = new CompoundTag();
                states.m_128365_("palette", paletteTag);
                states.m_128388_("data", data);
                section.m_128344_("Y", (byte) (s + (m_141937_() >> 4)));
                section.m_128365_("block_states", states);
                sectionTags.add(section);
            }
            File file = new File(region, "c." + pos.f_45578_ + "." + pos.f_45579_ + ".dat");
            if (sectionTags.isEmpty() && !entities.containsKey(key)) { file.delete(); continue; } // nothing left to keep
            // Only these keys are written; Minecraft's chunk tag also holds DataVersion, yPos,
            // Status, biomes, light, heightmaps and scheduled ticks.
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("xPos", pos.f_45578_);
            tag.m_128405_("zPos", pos.f_45579_);
            tag.m_128365_("sections", sectionTags);
            tag.m_128365_("block_entities", blockEntities);
            tag.m_128365_("Entities", entities.getOrDefault(key, new ListTag()));
            region.mkdirs();
            try {
                NbtIo.m_128944_(tag, file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        dataStorage.m_78151_();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(this));
    }
}
