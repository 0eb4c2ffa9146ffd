// Stand-in for Minecraft's MinecraftServer: the integrated server, constructed by the host with a world folder.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.bossevents.CustomBossEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final ResourceManager resources = new ResourceManager();
    private final RegistryAccess registryAccess = new RegistryAccess(loadDamageTypes(resources));
    private final PrimaryLevelData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager(resources);
    private final Scoreboard scoreboard = new Scoreboard();
    private final CustomBossEvents bossEvents = new CustomBossEvents();
    private final Queue<TickTask> tasks = new ArrayDeque<>();
    private Commands commands;
    private int tickCount;
    private boolean runningTask;

    /** Opens (or creates) the world in worldDir: level.dat, then the overworld, the nether and the end. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        File levelDat = worldDir.resolve("level.dat").toFile();
        try {
            worldData = new PrimaryLevelData(levelDat.isFile() ? NbtIo.m_128937_(levelDat).m_128469_("Data") : new CompoundTag());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        levels.put(Level.f_46428_, new ServerLevel(this, worldData, Level.f_46428_));
        levels.put(Level.f_46429_, new ServerLevel(this, new DerivedLevelData(worldData), Level.f_46429_));
        levels.put(Level.f_46430_, new ServerLevel(this, new DerivedLevelData(worldData), Level.f_46430_));
    }

    /** The damage types: the vanilla ones from code, then data/<ns>/damage_type/*.json. */
    private static Registry<DamageType> loadDamageTypes(ResourceManager resources) {
        Registry<DamageType> registry = new Registry<>(Registries.f_268580_);
        DamageTypes.m_268591_((key, value) -> {
            Registry.m_122965_(registry, key.m_135782_(), value);
            return registry.m_246971_(key);
        });
        resources.m_214159_("damage_type", id -> id.m_135815_().endsWith(".json")).forEach((file, path) -> {
            String p = file.m_135815_();
            try (Reader r = Files.newBufferedReader(path)) {
                JsonObject json = new JsonParser().parse(r).getAsJsonObject();
                // Only message_id is read; the game's damage type files also set scaling and
                // exhaustion, and may set effects and a death message type, all ignored here.
                Registry.m_122965_(registry, new ResourceLocation(file.m_135827_(), p.substring(12, p.length() - 5)),
                    new DamageType(json.get("message_id").getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return registry;
    }

    public RegistryAccess m_206579_() { return registryAccess; } // registryAccess
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel
    public Iterable<ServerLevel> m_129785_() { return levels.values(); } // getAllLevels
    public PlayerList m_6846_() { return playerList; }
    public GameRules m_129900_() { return worldData.m_5470_(); }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Scoreboard m_129896_() { return scoreboard; }
    public CustomBossEvents m_129901_() { return bossEvents; }
    public int m_129921_() { return tickCount; }
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); } // getWorldPath
    /**
     * Every op gets level 4 here; the game gives an op the level from the ops list entry, which
     * can be 1 to 4.
     */
    public int m_129944_(GameProfile profile) { return playerList.m_11303_(profile) ? 4 : 0; } // getProfilePermissions

    /** getCommands: created (firing RegisterCommandsEvent) on first use. */
    public Commands m_129892_() {
        if (commands == null) commands = new Commands();
        return commands;
    }

    public void m_6937_(TickTask task) { tasks.add(task); } // tell: runs after the current tick

    /** execute: runs now on the server thread, or queued when called from a running task. */
    public void execute(Runnable r) {
        if (runningTask) tasks.add(new TickTask(tickCount, r));
        else r.run();
    }

    /** tickServer: ServerTickEvent START, the levels, the autosave, ServerTickEvent END; then the queued tasks. */
    public void m_5705_(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        tickCount++;
        for (ServerLevel level : levels.values()) level.m_8793_(haveTime);
        if (tickCount % 6000 == 0) m_129885_(); // autosave every five minutes
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
        runningTask = true;
        try {
            // All queued tasks run here at the end of each tick, including ones a task queues; the
            // game runs its queue between ticks while time is left.
            for (TickTask t; (t = tasks.poll()) != null; ) t.run();
        } finally {
            runningTask = false;
        }
    }

    /** saveAllChunks: the players' files, every level (firing LevelEvent.Save) and level.dat. */
    public void m_129885_() {
        playerList.m_11302_();
        for (ServerLevel level : levels.values()) level.m_8643_();
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", worldData.createTag());
        try {
            NbtIo.m_128944_(root, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** stopServer: ServerStoppingEvent, the players leave, everything is saved. */
    public void m_7041_() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var p : List.copyOf(playerList.m_11314_())) playerList.m_11286_(p);
        m_129885_();
    }
}
