// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements net.minecraft.commands.CommandSource {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements f_8909_;
    private final ServerStatsCounter f_8910_;
    private GameType gameType = GameType.SURVIVAL;
    private ResourceKey<Level> f_8935_ = Level.f_46428_; // respawn dimension
    private BlockPos f_8936_; // respawn position
    private boolean f_8937_; // respawn forced
    private float f_8938_; // respawn angle
    private boolean f_8932_; // disconnected

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), level.m_6106_().m_6790_(), profile);
        f_8924_ = server;
        f_8910_ = server.m_6846_().m_11239_(this);
        f_8909_ = server.m_6846_().m_11296_(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel
    public void m_143425_(ServerLevel level) { m_284535_(level); } // setServerLevel
    public PlayerAdvancements m_8960_() { return f_8909_; }
    public ServerStatsCounter m_8951_() { return f_8910_; }
    @Override public boolean m_5833_() { return gameType == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return gameType == GameType.CREATIVE; }
    public void m_9231_() { f_8932_ = true; } // disconnect
    public boolean m_9232_() { return f_8932_; } // hasDisconnected
    public void m_9233_() {} // resetSentInfo: no health/xp packets are sent periodically here

    /** setGameMode: false when already in it; the abilities follow the mode. */
    public boolean m_143403_(GameType type) {
        // Forge's PlayerChangeGameModeEvent is not posted and no game-mode packet goes to the
        // client, unlike Minecraft with Forge, where that event may cancel or change the mode.
        if (type == gameType) return false;
        gameType = type;
        type.m_46398_(m_150110_());
        if (type == GameType.SPECTATOR) m_8127_();
        m_6885_();
        return true;
    }

    /** loadGameTypes: the mode stored in the player's file, survival when none. */
    public void m_143427_(CompoundTag tag) {
        // Falls back to survival, whereas Minecraft uses the server's default game mode when none
        // is stored and applies a forced game mode; the previous mode is not read.
        gameType = tag != null && tag.m_128425_("playerGameType", 99) ? GameType.m_46393_(tag.m_128451_("playerGameType")) : GameType.SURVIVAL;
        gameType.m_46398_(m_150110_());
    }

    public BlockPos m_8961_() { return f_8936_; }
    public float m_8962_() { return f_8938_; }
    public ResourceKey<Level> m_8963_() { return f_8935_; }
    public boolean m_8964_() { return f_8937_; }

    /** setRespawnPosition; a null position clears it (back to the overworld spawn). */
    public void m_9158_(ResourceKey<Level> dim, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // sendMessage is ignored and Forge's PlayerSetSpawnEvent is not posted, while Minecraft
        // shows a respawn-point message on change and Forge lets that event cancel it.
        f_8936_ = pos;
        f_8935_ = pos == null ? Level.f_46428_ : dim;
        f_8938_ = pos == null ? 0.0F : angle;
        f_8937_ = pos != null && forced;
    }

    public void m_213846_(Component message) { m_240418_(message, false); } // sendSystemMessage
    public boolean m_6999_() { return m_9236_().m_46469_().m_46207_(GameRules.f_46144_); } // acceptsSuccess: sendCommandFeedback
    public boolean m_7028_() { return true; } // acceptsFailure
    public CommandSourceStack m_20203_() { return new CommandSourceStack(this, m_284548_(), f_8924_.m_129944_(m_36316_()), f_8924_, this); } // createCommandSourceStack

    /** sendSystemMessage: sent to the client, which shows it (printed to stdout). */
    public void m_240418_(Component message, boolean overlay) {
        f_8906_.m_9829_(new ClientboundSystemChatPacket(message, overlay));
        System.out.println("[" + m_36316_().getName() + (overlay ? " actionbar] " : "] ") + message.getString());
    }

    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { // playNotifySound
        f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound), source,
            m_20185_(), m_20186_(), m_20189_(), volume, pitch, m_217043_().m_188505_()));
    }

    /** drop: the item goes into the captured death drops, or into the level. */
    @Override
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        ItemEntity item = super.m_7197_(stack, dropAround, includeThrower);
        if (item == null) return null;
        if (captureDrops() != null) captureDrops().add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** drop(boolean): tosses the selected stack (or one item); ItemTossEvent may cancel it. */
    public boolean m_182294_(boolean all) {
        ItemEntity item = super.m_7197_(m_150109_().m_182403_(all), false, true);
        if (item == null || MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, this))) return false;
        return m_9236_().m_7967_(item);
    }

    /** Forge's changeDimension: out of this level, then the teleporter places the player in the other one. */
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        // Forge's EntityTravelToDimensionEvent and PlayerChangedDimensionEvent are not posted and
        // nothing is sent to the client, unlike Forge's ServerPlayer.
        ServerLevel from = m_284548_();
        from.m_143261_(this, Entity.RemovalReason.CHANGED_DIMENSION);
        m_146912_();
        return teleporter.placeEntity(this, from, dest, m_146908_(), spawnPortal -> {
            m_143425_(dest);
            dest.m_7967_(this);
            return this;
        });
    }

    /** restoreFrom: a respawned player takes over the old one's mode (and everything, or per keepInventory). */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        gameType = old.gameType;
        gameType.m_46398_(m_150110_());
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || old.m_5833_()) m_150109_().m_36006_(old.m_150109_());
        // Only health carries over, whereas Minecraft with keepEverything also keeps food,
        // experience and score, and under keepInventory or for a spectator it keeps experience and
        // score as well.
        if (keepEverything) m_21153_(old.m_21223_());
        if (old.getPersistentData().m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128423_("PlayerPersisted"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", gameType.m_46392_());
        tag.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        if (f_8936_ == null) return;
        tag.m_128405_("SpawnX", f_8936_.m_123341_());
        tag.m_128405_("SpawnY", f_8936_.m_123342_());
        tag.m_128405_("SpawnZ", f_8936_.m_123343_());
        tag.m_128379_("SpawnForced", f_8937_);
        tag.m_128350_("SpawnAngle", f_8938_);
        tag.m_128359_("SpawnDimension", f_8935_.m_135782_().toString());
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (!tag.m_128425_("SpawnX", 99) || !tag.m_128425_("SpawnY", 99) || !tag.m_128425_("SpawnZ", 99)) return;
        f_8936_ = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
        f_8937_ = tag.m_128471_("SpawnForced");
        f_8938_ = tag.m_128457_("SpawnAngle");
        ResourceLocation dim = tag.m_128441_("SpawnDimension") ? ResourceLocation.m_135820_(tag.m_128461_("SpawnDimension")) : null;
        f_8935_ = dim == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, dim);
    }
}
