// Stand-in for Minecraft's PlayerList: the online players, operators and the world/playerdata/<uuid>.dat files.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final Map<UUID, ServerStatsCounter> stats = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers
    public ServerPlayer m_11259_(UUID id) { return playersByUUID.get(id); } // getPlayer

    public ServerPlayer m_11255_(String name) { // getPlayerByName
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void m_11253_(GameProfile profile) { ops.add(profile.getId()); } // op
    public boolean m_11303_(GameProfile profile) { return ops.contains(profile.getId()); } // isOp

    public PlayerAdvancements m_11296_(ServerPlayer player) { // getPlayerAdvancements
        PlayerAdvancements a = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        a.m_135979_(player);
        return a;
    }

    public ServerStatsCounter m_11239_(ServerPlayer player) { // getPlayerStats
        // A fresh counter is made for each UUID and kept only in memory; Minecraft loads it from
        // the world's stats folder.
        return stats.computeIfAbsent(player.m_20148_(), id -> new ServerStatsCounter());
    }

    /** placeNewPlayer (no network connection here): loads the player's file, puts them in their level, fires PlayerLoggedInEvent. */
    public void m_11261_(ServerPlayer player) {
        CompoundTag tag = m_11224_(player);
        ResourceLocation dim = tag == null ? null : ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
        ServerLevel level = dim == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dim));
        if (level == null) level = server.m_129783_();
        player.m_143425_(level);
        player.m_143427_(tag);
        new ServerGamePacketListenerImpl(server, player);
        // Plain literal text here, where Minecraft sends a yellow translatable message.
        m_240416_(Component.m_237113_(player.m_36316_().getName() + " joined the game"), false);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** load: reads the player's file into the player; null when there is none. */
    public CompoundTag m_11224_(ServerPlayer player) {
        File file = playerFile(player);
        if (!file.isFile()) return null;
        try {
            CompoundTag tag = NbtIo.m_128937_(file);
            player.m_20258_(tag);
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** save: writes the player's file. */
    protected void m_6765_(ServerPlayer player) {
        File file = playerFile(player);
        file.getParentFile().mkdirs();
        try {
            // Writes straight to the file and saves neither stats nor advancements, where
            // Minecraft goes through a temporary file and saves all three.
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void m_11302_() { players.forEach(this::m_6765_); } // saveAll

    /** remove (a player leaving): disconnect, PlayerLoggedOutEvent, save, out of the level, message to the others. */
    public void m_11286_(ServerPlayer player) {
        player.m_9231_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        m_6765_(player);
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        // Advancement and stats entries stay in their maps, so a rejoining player gets the same
        // objects; Minecraft removes both here.
        playersByUUID.remove(player.m_20148_());
        m_240416_(Component.m_237113_(player.m_36316_().getName() + " left the game"), false);
    }

    /** respawn: a new player object at the respawn point (or world spawn); fires Clone and PlayerRespawnEvent. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_284548_().m_143261_(old, Entity.RemovalReason.DISCARDED);
        BlockPos pos = old.m_8961_();
        ServerLevel level = pos == null ? null : server.m_129880_(old.m_8963_());
        // Only a bed counts, and the player is set on the bed's own block; Minecraft also accepts
        // respawn anchors and looks for a free spot beside the bed.
        if (level != null && !old.m_8964_() && !(level.m_8055_(pos).m_60734_() instanceof BedBlock)) level = null; // the bed is gone
        ServerPlayer player = new ServerPlayer(server, level == null ? server.m_129783_() : level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        player.f_8906_.f_9743_ = player;
        player.m_9015_(old, keepEverything);
        player.m_20234_(old.m_19879_());
        if (level != null) {
            player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, old.m_8962_(), 0.0F);
            player.m_9158_(old.m_8963_(), pos, old.m_8962_(), old.m_8964_(), false);
        }
        player.m_284548_().m_7967_(player);
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** broadcastSystemMessage: every online player gets it. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.m_240418_(message, overlay);
    }

    private File playerFile(ServerPlayer player) {
        return new File(server.m_129843_(LevelResource.f_78176_).toFile(), player.m_20148_() + ".dat");
    }
}
