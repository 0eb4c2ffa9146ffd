package com.example.returnbydeath;

import com.example.returnbydeath.compat.HorrorByDeathCompat;
import com.example.returnbydeath.compat.RagdollifiedPRCompat;
import com.example.returnbydeath.compat.impl.DoomedSnapshot;
import com.example.returnbydeath.util.GraveMixinPatch;
import com.example.returnbydeath.util.PlayerReviveCompat;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.advancements.FrameType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class EventsHandler {

    private static int tickCounter = 0;
    /**
     * -1 means no target has been picked yet.
     */
    private static int nextTargetTicks = -1;
    private static final Random random = new Random();

    private static final List<ServerPlayer> pendingRewinds = new ArrayList<>();

    private static final Map<UUID, ItemStack> savedLove = new HashMap<>();

    /**
     * Wall-clock time when each player's current loop began. Held only in memory.
     */
    private static final Map<UUID, Long> loopStartWallMs = new HashMap<>();

    /**
     * Scene to show a holder once their rewind has happened.
     * {@code fallDeath} selects the fall-death cutscene (with {@code english}
     * choosing its language); otherwise the flashback plays.
     */
    private record PendingScene(boolean fallDeath, boolean english) { }
    private static final Map<UUID, PendingScene> pendingScenes = new HashMap<>();

    /** Fall roll recorded at LivingFallEvent and taken at LivingDeathEvent. */
    private static final Map<UUID, Boolean> pendingFallCutscene = new HashMap<>();

    /** Milliseconds since the player's current loop began, or -1 if unknown. */
    public static long checkpointAgeMillis(ServerPlayer player) {
        // Start times are kept only in memory, so after a restart this is -1 until the next
        // capture.
        Long start = loopStartWallMs.get(player.m_20148_());
        return start == null ? -1L : System.currentTimeMillis() - start;
    }

    /**
     * Rolls once per fall whether a death from it plays the fall-death cutscene:
     * the fall must reach the configured height and pass the configured chance.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // The roll is stored even when it fails, so each fall replaces the previous roll.
        boolean qualifies = event.getDistance() >= ModConfig.FALL_DEATH_MIN_BLOCKS.get()
            && random.nextInt(100) < ModConfig.FALL_DEATH_CHANCE_PERCENT.get();
        pendingFallCutscene.put(p.m_20148_(), qualifies);

        // Briefly make the player invisible for a qualifying fall.
        if (qualifies) {
            p.m_20225_(true);
            if (p.f_8924_ != null) {
                p.f_8924_.m_6937_(new TickTask(p.f_8924_.m_129921_(), () -> p.m_20225_(false)));
            }
        }
    }

    /** Ticks of post-rewind invulnerability left per player. */
    private static final Map<UUID, Integer> postRewindInvulnCountdown = new HashMap<>();

    /**
     * Where each player last died for real, so the drops there can be cleaned up.
     */
    private static final Map<UUID, net.minecraft.core.BlockPos> lastRealDeathPos = new HashMap<>();
    private static final Map<UUID, ResourceKey<Level>> lastRealDeathDim = new HashMap<>();

    /**
     * Removes item drops and mod grave entities around the player's last real death spot.
     */
    private static void cleanupRealDeathDrops(ServerPlayer player, MinecraftServer server) {
        UUID id = player.m_20148_();
        net.minecraft.core.BlockPos deathPos = lastRealDeathPos.remove(id);
        ResourceKey<Level> deathDim = lastRealDeathDim.remove(id);
        if (deathPos == null || deathDim == null) return;
        ServerLevel level = server.m_129880_(deathDim);
        if (level == null) return;
        // A one-block box grown by 12 on every side, so 25 blocks across centred on the death
        // spot. Every item entity in it is removed, not only this player's.
        AABB box = new AABB(deathPos.m_123341_(), deathPos.m_123342_(), deathPos.m_123343_(),
            deathPos.m_123341_() + 1, deathPos.m_123342_() + 1, deathPos.m_123343_() + 1)
            .m_82400_(12.0);
        // Players are excluded from the search.
        for (Entity e : level.m_6249_(null, box, e -> !(e instanceof Player))) {
            boolean isDrop = e instanceof net.minecraft.world.entity.item.ItemEntity;
            boolean isGrave = !isDrop && GraveMixinPatch.GRAVE_ENTITY_IDS.contains(
                EntityType.m_20613_(e.m_6095_()).toString());
            if (isDrop || isGrave) {
                e.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
            }
        }
    }

    private static void tickPostRewindInvuln(MinecraftServer server) {
        if (postRewindInvulnCountdown.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = postRewindInvulnCountdown.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            // Example: 60 counts down on each end-phase tick and is cleared on the 60th. Players
            // who are offline by then are just dropped.
            int remaining = entry.getValue() - 1;
            if (remaining > 0) {
                entry.setValue(remaining);
                continue;
            }
            it.remove();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                player.m_20331_(false);
            }
        }
    }

    /**
     * Ticks left until the {@code /rbd test} flashback ends, per player.
     */
    private static final Map<UUID, Integer> testFlashbackCountdown = new HashMap<>();

    /** Starts the test flashback on the client and schedules its end. */
    public static void startTestFlashback(ServerPlayer player) {
        RbdNetwork.testFlashback(player);
        // 105 ticks is just over five seconds.
        testFlashbackCountdown.put(player.m_20148_(), 105);
    }

    /** Server tick: finishes test flashbacks whose countdown ran out. */
    private static void tickTestFlashback(MinecraftServer server) {
        if (testFlashbackCountdown.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = testFlashbackCountdown.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            int remaining = entry.getValue() - 1;
            if (remaining > 0) {
                entry.setValue(remaining);
                continue;
            }
            it.remove();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) continue;
            RbdNetwork.flashback(player);
            // Then deal lethal damage.
            player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
        }
    }

    /** Persistent-data keys. */
    private static final String HOLDER_TAG = "RBD_IsHolder";
    private static final String GOT_BOX_TAG = "RBD_GotBox";
    private static final String HARDCORE_LOCKED_TAG = "RBD_HardcoreLocked";
    private static final String TABOO_COUNT_TAG = "RBD_TabooCount";
    private static final String TABOO_TICK_TAG = "RBD_TabooTick";

    /** Reads only the player's own holder flag; gameplay should call {@link #isHolder}. */
    public static boolean isHolderFlag(Player p) {
        return p.getPersistentData().m_128471_(HOLDER_TAG);
    }

    /**
     * True when the HorrorByDeath compat is active, the all-holder game rule is on,
     * or the player has the holder flag.
     */
    public static boolean isHolder(Player p) {
        if (HorrorByDeathCompat.ACTIVE) {
            return true;
        }
        // The compat check and the game rule come before the player's own flag, so either makes
        // everyone a holder.
        if (p.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_ALL_HOLDER)) return true;
        return p.getPersistentData().m_128471_(HOLDER_TAG);
    }

    public static void setHolder(Player p, boolean value) {
        p.getPersistentData().m_128379_(HOLDER_TAG, value);
    }

    /** Frees a stuck player: revives, respawns if dead, lifts the hardcore lock and clears pending work. */
    public static ServerPlayer unstuck(ServerPlayer player, MinecraftServer server) {
        PlayerReviveCompat.reviveIfDowned(player);
        DoomedSnapshot.clearDoomedCondition(player);
        player.setForcedPose(null);
        ServerPlayer active = player.m_21224_()
            ? server.m_6846_().m_11236_(player, false)
            : player;
        boolean wasLocked = active.getPersistentData().m_128471_(HARDCORE_LOCKED_TAG);
        active.getPersistentData().m_128379_(HARDCORE_LOCKED_TAG, false);
        // Only a player who was locked is switched back to survival; ordinary spectators keep
        // their mode.
        if (wasLocked && active.m_5833_()) {
            active.m_143403_(GameType.SURVIVAL);
        }
        pendingScenes.remove(active.m_20148_());
        pendingRewinds.remove(active);
        active.m_20331_(false);
        // A player still at zero health gets 1.
        if (active.m_21223_() <= 0.0f) {
            active.m_21153_(1.0f);
        }
        return active;
    }

    /** Removes checkpoint data nested inside a checkpoint's own player snapshot. */
    private static void stripNestedCheckpoints(CompoundTag checkpointTag) {
        // Every capture serializes the whole player, including persistent data that already holds
        // the previous checkpoint and history. Without this, each save would nest the one before
        // it and the tag would grow with every loop. Dropping both keys from the snapshot's own
        // persistent data keeps one level. Type 10 is the NBT compound tag id.
        CompoundTag snapshot = checkpointTag.m_128469_("snapshot");
        if (snapshot.m_128456_()) return;
        if (!snapshot.m_128425_(PERSISTENT_KEY, 10)) return;
        CompoundTag forgeData = snapshot.m_128469_(PERSISTENT_KEY);
        forgeData.m_128473_("RBD_Checkpoint");
        forgeData.m_128473_(HISTORY_KEY);
    }

    /** Strips nested checkpoints from the player's current checkpoint and history. */
    private static void repairBloatedCheckpoints(ServerPlayer player) {
        CompoundTag pd = player.getPersistentData();
        if (pd.m_128425_("RBD_Checkpoint", 10)) {
            stripNestedCheckpoints(pd.m_128469_("RBD_Checkpoint"));
        }
        ListTag history = pd.m_128437_(HISTORY_KEY, 10);
        for (int i = 0; i < history.size(); i++) {
            stripNestedCheckpoints(history.m_128728_(i));
        }
    }

    private static final String HISTORY_KEY = "RBD_CheckpointHistory";
    private static final String CHECKPOINT_TIME_KEY = "RBD_SavedAt";
    /** Maximum number of checkpoints kept in the history. */
    public static final int HISTORY_SIZE = 3;

    /** Pushes a checkpoint to the front of the history, keeping at most {@link #HISTORY_SIZE}. */
    private static void pushCheckpointHistory(ServerPlayer player, CompoundTag checkpointTag) {
        CompoundTag pd = player.getPersistentData();
        ListTag old = pd.m_128437_(HISTORY_KEY, 10);
        ListTag history = new ListTag();
        history.add(checkpointTag.m_6426_());
        // Example: an old history [B, C, D] plus new A gives [A, B, C]; D is dropped.
        for (int i = 0; i < old.size() && history.size() < HISTORY_SIZE; i++) {
            history.add(old.m_128728_(i).m_6426_());
        }
        pd.m_128365_(HISTORY_KEY, history);
    }

    /**
     * Returns the player's checkpoints, newest first. Without a history the
     * single current checkpoint, if any, is returned.
     */
    public static List<CompoundTag> getCheckpointHistory(ServerPlayer player) {
        ListTag list = player.getPersistentData().m_128437_(HISTORY_KEY, 10);
        List<CompoundTag> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.m_128728_(i));
        }
        // This covers a player whose data holds a checkpoint but no history list.
        if (out.isEmpty()) {
            CompoundTag single = player.getPersistentData().m_128469_("RBD_Checkpoint");
            if (!single.m_128456_()) {
                out.add(single);
            }
        }
        return out;
    }

    /** Describes when a checkpoint was saved and how long ago. */
    public static String checkpointAgeLabel(CompoundTag checkpointTag) {
        if (!checkpointTag.m_128441_(CHECKPOINT_TIME_KEY)) return "unknown time";
        long ageMs = System.currentTimeMillis() - checkpointTag.m_128454_(CHECKPOINT_TIME_KEY);
        // A saved time in the future, e.g. after the system clock went back, shows as 0 seconds
        // ago.
        if (ageMs < 0) ageMs = 0;
        // Example: 125400 ms shows as "2m 5s". The clock uses the JVM's default time zone.
        long mins = ageMs / 60000L;
        long secs = (ageMs / 1000L) % 60L;
        String clock = new SimpleDateFormat("HH:mm:ss")
            .format(new Date(checkpointTag.m_128454_(CHECKPOINT_TIME_KEY)));
        return clock + " (" + mins + "m " + secs + "s ago)";
    }

    /**
     * Restores the player from the checkpoint at {@code index} in the history
     * (0 = newest). Returns false for an invalid index.
     */
    public static boolean restoreFromCheckpoint(ServerPlayer player, int index) {
        List<CompoundTag> history = getCheckpointHistory(player);
        if (index < 0 || index >= history.size()) return false;
        CheckpointData checkpoint = CheckpointData.deserializeNBT(history.get(index));
        return restoreState(player, checkpoint);
    }

    /** Restores the current checkpoint. */
    public static boolean restoreFromCheckpoint(ServerPlayer player) {
        return restoreFromCheckpoint(player, 0);
    }

    /**
     * Applies a checkpoint's player state without moving the player.
     * Returns false when the checkpoint has no snapshot.
     */
    private static boolean restoreState(ServerPlayer player, CheckpointData checkpoint) {
        if (checkpoint == null || checkpoint.playerSnapshot == null) return false;

        // Empty open container slots that are not the player's own inventory,
        // and the carried stacks.
        for (Slot slot : player.f_36096_.f_38839_) {
            // Slots that belong to the player's own inventory are left alone; the snapshot
            // restores those.
            if (!(slot.f_40218_ instanceof net.minecraft.world.entity.player.Inventory)) {
                slot.m_5852_(ItemStack.f_41583_);
            }
        }
        player.f_36096_.m_142503_(ItemStack.f_41583_);
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        player.f_36095_.m_142503_(ItemStack.f_41583_);
        player.m_21219_();
        player.m_20095_();

        // Keep the current position.
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        float pyaw = player.m_146908_(), ppitch = player.m_146909_();
        // Load the snapshot but keep the current persistent data and soul authorities.
        CompoundTag preserved = player.getPersistentData().m_6426_();
        player.m_20258_(checkpoint.playerSnapshot);
        // A merge only adds and overwrites, so soul keys that exist only in the snapshot would
        // survive it. putAuthorities first strips every soul key, then writes back the preserved
        // ones.
        player.getPersistentData().m_128391_(preserved);
        putAuthorities(player.getPersistentData(), takeAuthorities(preserved));
        player.m_6034_(px, py, pz);
        player.f_8906_.m_9774_(px, py, pz, pyaw, ppitch);

        com.example.returnbydeath.compat.StorageSnapshotRegistry.restoreAll(
            player, checkpoint.modStorages);

        // Resync inventory, selected hotbar slot, stats and effects to the client.
        player.f_36095_.m_38946_();
        player.f_36096_.m_150429_();

        int selected = player.m_150109_().f_35977_;
        // Hotbar indices are 0 to 8; anything else becomes 0.
        if (selected < 0 || selected > 8) selected = 0;
        player.m_150109_().f_35977_ = selected;
        player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(selected));

        player.m_9233_();
        for (MobEffectInstance effect : player.m_21220_()) {
            player.f_8906_.m_9829_(
                    new ClientboundUpdateMobEffectPacket(player.m_19879_(), effect));
        }

        ReturnByDeath.LOGGER.info("[RBD] Restored {}'s checkpoint state (admin /rbd restore).",
                player.m_36316_().getName());
        return true;
    }

    private static final String PERSISTENT_KEY = "ForgeData";

    /**
     * Persistent-data keys of soul authorities, which a rewind keeps at their live values.
     */
    private static boolean isSoulKey(String key) {
        String k = key.toLowerCase(java.util.Locale.ROOT);
        // Matching is by prefix and ignores case.
        return k.startsWith("reauth") || k.startsWith("lust")
            || k.startsWith("sloth") || k.startsWith("revainglory") || k.startsWith("remagic");
    }

    /** Copies the soul-authority keys out of persistent data. */
    private static CompoundTag takeAuthorities(CompoundTag persistent) {
        CompoundTag kept = new CompoundTag();
        for (String key : persistent.m_128431_()) {
            if (isSoulKey(key)) kept.m_128365_(key, persistent.m_128423_(key).m_6426_());
        }
        // The nested PlayerPersisted compound is included only if it holds soul keys.
        if (persistent.m_128425_("PlayerPersisted", 10)) {
            CompoundTag persisted = persistent.m_128469_("PlayerPersisted");
            CompoundTag keptPersisted = new CompoundTag();
            for (String key : persisted.m_128431_()) {
                if (isSoulKey(key))
                    keptPersisted.m_128365_(key, persisted.m_128423_(key).m_6426_());
            }
            if (!keptPersisted.m_128456_()) {
                kept.m_128365_("PlayerPersisted", keptPersisted);
            }
        }
        return kept;
    }

    /** Strips the soul-authority keys from persistent data, then merges {@code kept} back in. */
    private static void putAuthorities(CompoundTag persistent, CompoundTag kept) {
        for (String key : new ArrayList<>(persistent.m_128431_())) {
            if (isSoulKey(key)) persistent.m_128473_(key);
        }
        if (persistent.m_128425_("PlayerPersisted", 10)) {
            CompoundTag persisted = persistent.m_128469_("PlayerPersisted");
            for (String key : new ArrayList<>(persisted.m_128431_())) {
                if (isSoulKey(key)) persisted.m_128473_(key);
            }
        }
        persistent.m_128391_(kept);
    }

    /** Removes the holder flag and clears the single-holder claim if this player has it. */
    public static void removeAuthority(ServerPlayer player) {
        setHolder(player, false);
        RbdSavedData data = RbdSavedData.get(player.f_8924_);
        // The single-holder claim is cleared only when this player owns it.
        if (player.m_20148_().equals(data.getSingleHolder())) {
            data.clearSingleHolder();
        }
    }

    /**
     * Outcome of a player accepting Satella's Love under the current holder mode.
     */
    public enum BoxResult { GRANTED, ALREADY_HOLDER, ALL_HOLDER_GREEDY, SINGLE_TAKEN }

    public static BoxResult tryAcceptBox(ServerPlayer player) {
        // The all-holder rule is checked before the player's flag, so under it nobody is granted
        // the box.
        if (player.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_ALL_HOLDER)) {
            return BoxResult.ALL_HOLDER_GREEDY;
        }
        if (isHolderFlag(player)) {
            return BoxResult.ALREADY_HOLDER;
        }
        if (player.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_SINGLE_HOLDER)) {
            RbdSavedData data = RbdSavedData.get(player.f_8924_);
            UUID claimed = data.getSingleHolder();
            // The player who already holds the claim may claim it again.
            if (claimed != null && !claimed.equals(player.m_20148_())) {
                return BoxResult.SINGLE_TAKEN;
            }
            data.setSingleHolder(player.m_20148_());
        }
        setHolder(player, true);
        return BoxResult.GRANTED;
    }

    public static boolean isLove(ItemStack stack) {
        return stack.m_150930_(ReturnByDeath.SATELLAS_LOVE.get());
    }

    public static ItemStack makeLoveFor(ServerPlayer player) {
        ItemStack box = new ItemStack(ReturnByDeath.SATELLAS_LOVE.get());
        CompoundTag tag = box.m_41784_();
        tag.m_128362_("RBD_OwnerId", player.m_20148_());
        tag.m_128359_("RBD_OwnerName", player.m_36316_().getName());
        return box;
    }

    /** Adds the stack to the inventory, or drops it at the player if the inventory is full. */
    private static void giveLoveOrSpawn(Player player, ItemStack box) {
        // The stack is dropped at the player's feet only when it doesn't fit.
        if (!player.m_150109_().m_36054_(box)) {
            ItemEntity e = new ItemEntity(player.m_9236_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), box);
            e.m_32010_(40);
            player.m_9236_().m_7967_(e);
        }
    }

    // ---- Satella's Love and Witch of Envy ----

    private static final String LOVE_MSG =
        "§5§oHer love won't wash off this easily... The Witch of Envy questions your actions in sadness...";
    private static final String WITCH_DEATH_LINE = "§5§oWhy don't you understand? I love you.";

    /**
     * Punishes trying to get rid of Satella's Love: a message and witch damage.
     */
    private static void punishForDestroyingLove(ServerPlayer player) {
        player.m_213846_(Component.m_237113_(LOVE_MSG));
        player.m_6469_(ReturnByDeath.witchLove(player.m_9236_()), 6.0f);
    }

    /**
     * Gives Satella's Love back to its owner if they are online, otherwise drops it
     * at the overworld spawn.
     */
    private static void returnLoveToOwner(MinecraftServer server, ItemStack stack) {
        if (server == null) return;
        CompoundTag tag = stack.m_41783_();
        // Without an owner tag, or when the owner is offline, the stack goes to world spawn.
        if (tag != null && tag.m_128403_("RBD_OwnerId")) {
            ServerPlayer owner = server.m_6846_().m_11259_(tag.m_128342_("RBD_OwnerId"));
            if (owner != null) {
                giveLoveOrSpawn(owner, stack);
                owner.m_213846_(Component.m_237113_(
                    "§5§oThe witch's love finds its way back to you."));
                return;
            }
        }
        ServerLevel overworld = server.m_129783_();
        // Offsets put the drop in the middle of the spawn block, one block up.
        BlockPos spawnPos = overworld.m_220360_();
        overworld.m_7967_(new ItemEntity(overworld,
            spawnPos.m_123341_() + 0.5, spawnPos.m_123342_() + 1, spawnPos.m_123343_() + 0.5, stack));
    }

    /** Dropped Satella's Love is invulnerable. */
    @SubscribeEvent
    public static void onLoveJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof ItemEntity item
                && !item.m_9236_().f_46443_
                && isLove(item.m_32055_())) {
            item.m_20331_(true);
        }
    }

    /** Dropped Satella's Love never despawns. */
    @SubscribeEvent
    public static void onLoveExpire(ItemExpireEvent event) {
        if (isLove(event.getEntity().m_32055_())) {
            // Cancelling keeps the item alive, and each expiry adds another 6000 ticks (five
            // minutes).
            event.setExtraLife(6000);
            event.setCanceled(true);
        }
    }

    /**
     * Satella's Love that falls into the void goes back to its owner.
     */
    @SubscribeEvent
    public static void onLoveLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof ItemEntity item && !item.m_9236_().f_46443_) {
            if (!isLove(item.m_32055_())) return;
            // Only a removal half a block below the level's minimum height counts; pickups and
            // other removals are ignored.
            if (item.m_20186_() < item.m_9236_().m_141937_() - 0.5) {
                returnLoveToOwner(item.m_9236_().m_7654_(), item.m_32055_().m_41777_());
            }
        }
    }

    /**
     * Tossing Satella's Love is cancelled and punished.
     */
    @SubscribeEvent
    public static void onLoveToss(ItemTossEvent event) {
        if (event.getPlayer().m_9236_().f_46443_) return;
        if (!isLove(event.getEntity().m_32055_())) return;
        // The toss is cancelled and the stack goes straight back into the inventory before the
        // punishment.
        event.setCanceled(true);
        // Put the stack back into the inventory.
        event.getPlayer().m_150109_().m_36054_(event.getEntity().m_32055_());
        if (event.getPlayer() instanceof ServerPlayer sp) {
            punishForDestroyingLove(sp);
        }
    }

    /**
     * Captures a checkpoint for every living player, resets the world rewind
     * records and optionally tells the player.
     */
    public static void saveCheckpoint(ServerPlayer player, boolean showMsg) {
        // Without a server only this player is captured; otherwise every living player is. Dead
        // players keep their old checkpoint.
        if (player.f_8924_ == null) {
            captureAndStore(player);
        } else {
            for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                if (!p.m_6084_()) continue;
                captureAndStore(p);
            }
        }

        // The records are reset after capture, so the world state at this moment becomes the new
        // rewind baseline.
        WorldRewindManager.reset();
        EntityJournal.reset();
        if (player.f_8924_ != null) WorldEcho.onCheckpoint(player.f_8924_);
        if (player.f_8924_ != null) {
            WorldRewindManager.saveToDisk(player.f_8924_);
            if (player.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_FULL_ROLLBACK)) {
                FullRollbackManager.capture(player.f_8924_);
            } else {
                FullRollbackManager.reset();
            }
        }
        // The message goes only to the player who triggered the save.
        if (showMsg && player.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_SHOW_MSG)) {
            player.m_213846_(Component.m_237113_("§d[Re:Zero] Checkpoint saved."));
        }
        ReturnByDeath.LOGGER.debug("[RBD] Checkpoint saved for {}.", player.m_36316_().getName());
    }

    /** Saves a checkpoint without a message. */
    public static void saveCheckpoint(ServerPlayer player) {
        saveCheckpoint(player, false);
    }

    /**
     * Saves only this player's snapshot, without resetting the world rewind records.
     */
    public static void saveCheckpointNoReset(ServerPlayer player) {
        captureAndStore(player);
        ReturnByDeath.LOGGER.debug("[RBD] Player snapshot saved (no world reset) for {}.",
            player.m_36316_().getName());
    }

    /**
     * Builds and stores a checkpoint for the player. Skipped (returns null)
     * while the player is hardcore-locked.
     */
    private static CheckpointData captureAndStore(ServerPlayer player) {
        // A hardcore-locked player keeps the checkpoint they had before the lock.
        if (player.getPersistentData().m_128471_(HARDCORE_LOCKED_TAG)) {
            return null;
        }
        CheckpointData data = new CheckpointData(player);
        CompoundTag tag = data.serializeNBT();
        // Read back by checkpointAgeLabel.
        tag.m_128356_(CHECKPOINT_TIME_KEY, System.currentTimeMillis());
        player.getPersistentData().m_128365_("RBD_Checkpoint", tag);
        pushCheckpointHistory(player, tag);
        keepCheckpointChunkLoaded(player, data);
        // Restart the loop timer and tell the client.
        loopStartWallMs.put(player.m_20148_(), System.currentTimeMillis());
        RbdNetwork.loopStart(player);
        return data;
    }

    /** Returns the current checkpoint, otherwise {@code null}. */
    public static CheckpointData getCheckpoint(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_("RBD_Checkpoint");
        // A missing key reads as an empty compound, which counts as no checkpoint.
        return tag.m_128456_() ? null : CheckpointData.deserializeNBT(tag);
    }

    @SubscribeEvent
    public static void onWorldSave(LevelEvent.Save event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only on the overworld save, and never while a rewind is running.
        if (level.m_46472_() != Level.f_46428_) return;
        if (WorldRewindManager.isRewinding) return;
        WorldRewindManager.saveToDisk(level.m_7654_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Save the rewind data and wait for pending writes.
        WorldRewindManager.saveToDisk(event.getServer());
        // Waits for queued writes before the server shuts down.
        WorldRewindManager.flushSaves();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        WorldRewindManager.loadFromDisk(event.getServer());
        ReturnByDeath.LOGGER.info("[RBD] Server started, rewind data loaded from disk.");
    }

    // ---- World Rewind: Block Change Recording ----

    @SubscribeEvent
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        net.minecraft.world.level.Level level = event.getLevel();
        if (level.m_5776_()) return;
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // This records on every right-click, before the click changes anything, whether or not the
        // block then changes.
        WorldRewindManager.recordChange(level, pos, state);
        // Record the block entity too, so its contents come back after a rewind.
        BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            WorldRewindManager.recordBlockEntityChange(be);
        }
        // For a double chest, also record the other half.
        if (state.m_60734_() instanceof ChestBlock
                && state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            // Both halves of a double chest are recorded, so the pair rewinds together.
            BlockPos partnerPos = pos.m_121945_(ChestBlock.m_51584_(state));
            WorldRewindManager.recordChange(level, partnerPos, level.m_8055_(partnerPos));
            BlockEntity partnerBe = level.m_7702_(partnerPos);
            if (partnerBe != null) {
                WorldRewindManager.recordBlockEntityChange(partnerBe);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) return;
        // The block that was there before the placement is recorded.
        WorldRewindManager.recordChange(level, event.getPos(),
            event.getBlockSnapshot().getReplacedBlock());
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) return;
        // The event fires before the break, so the state and block entity are still the old ones.
        WorldRewindManager.recordChange(level, event.getPos(), event.getState());
        BlockEntity be = level.m_7702_(event.getPos());
        if (be != null) {
            WorldRewindManager.recordBlockEntityChange(be);
        }
    }

    /** Records every block (and block entity) an explosion is about to destroy. */
    @SubscribeEvent
    public static void onExplosionDetonate(net.minecraftforge.event.level.ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (level.m_5776_()) return;
        for (BlockPos pos : event.getAffectedBlocks()) {
            WorldRewindManager.recordChange(level, pos, level.m_8055_(pos));
            BlockEntity be = level.m_7702_(pos);
            if (be != null) {
                WorldRewindManager.recordBlockEntityChange(be);
            }
        }
    }

    /**
     * Records blocks destroyed by living entities.
     */
    @SubscribeEvent
    public static void onLivingDestroyBlock(net.minecraftforge.event.entity.living.LivingDestroyBlockEvent event) {
        Level level = event.getEntity().m_9236_();
        if (level.m_5776_()) return;
        BlockPos pos = event.getPos();
        WorldRewindManager.recordChange(level, pos, event.getState());
        BlockEntity be = level.m_7702_(pos);
        if (be != null) {
            WorldRewindManager.recordBlockEntityChange(be);
        }
    }

    // ---- Falling Blocks ----

    /**
     * Records the block a falling block entity starts from.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof FallingBlockEntity fallingBlock) {
            // Records the falling block's state at the position where it starts.
            WorldRewindManager.recordChange(event.getLevel(),
                fallingBlock.m_20183_(), fallingBlock.m_31980_());
        }
    }

    /** Records air at the position where a falling block entity ends. */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof FallingBlockEntity fallingBlock) {
            // Recording air where the entity ends lets a rewind clear the block it lands as.
            WorldRewindManager.recordChange(event.getLevel(),
                fallingBlock.m_20183_(), Blocks.f_50016_.m_49966_());
        }
    }

    // ---- Death Interception ----

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // The checkpoint is checked first, so even a holder with no checkpoint dies normally.
        CheckpointData checkpoint = getCheckpoint(player);
        if (checkpoint == null || checkpoint.playerSnapshot == null) {
            ReturnByDeath.LOGGER.warn("[RBD] {} died without a valid checkpoint!",
                    player.m_36316_().getName());
            return;
        }

        // The witch speaks on deaths she caused, holder or not.
        if (event.getSource().m_276093_(ReturnByDeath.WITCH_LOVE)) {
            player.f_8924_.m_6846_()
                .m_240416_(Component.m_237113_(WITCH_DEATH_LINE), false);
        }

        // Non-holders die for real; remember where, for the drop clean-up.
        if (!isHolder(player)) {
            // This spot is read and cleared by cleanupRealDeathDrops at the start of the next
            // rewind of this player.
            lastRealDeathPos.put(player.m_20148_(), player.m_20183_());
            lastRealDeathDim.put(player.m_20148_(), player.m_9236_().m_46472_());
            return;
        }

        // The rewind can fail by the game rule chance.
        int loopChance = Math.max(0, Math.min(100,
            player.m_9236_().m_46469_().m_46215_(ModGameRules.RBD_REWIND_CHANCE)));
        // 100 always rewinds and 0 never does. Example: at 75, rolls 75 to 99 fail, so one death
        // in four is real.
        if (loopChance < 100 && player.m_217043_().m_188503_(100) >= loopChance) {
            pendingFallCutscene.remove(player.m_20148_());
            player.m_20225_(false);
            player.m_213846_(Component.m_237113_(
                "§5§oSatella's love does not answer this time."));
            lastRealDeathPos.put(player.m_20148_(), player.m_20183_());
            lastRealDeathDim.put(player.m_20148_(), player.m_9236_().m_46472_());
            return;
        }

        // ---- Holder death: Rewind ----

        event.setCanceled(true);

        // From here the death is cancelled, so the same player entity stays in the world. It is
        // reset in place now and rewound on the next server tick.
        MiasmaManager.add(player, ModConfig.MIASMA_PER_DEATH.get());

        // A fall death plays the fall cutscene only if the fall roll qualified.
        Boolean rolledFallCutscene = event.getSource().m_276093_(DamageTypes.f_268671_)
                ? pendingFallCutscene.remove(player.m_20148_()) : null;
        // null when the death was not fall damage or no fall roll was recorded; either way there
        // is no cutscene.
        boolean fallCutscene = rolledFallCutscene != null && rolledFallCutscene;

        if (ModConfig.RBD_BLACK_SCREEN.get()) {
            RbdNetwork.blackScreen(player);
        }
        if (fallCutscene) {
            player.m_20225_(false);
            boolean english = player.m_9236_().m_46469_()
                .m_46207_(ModGameRules.RBD_WHO_ARE_YOU_ENGLISH);
            pendingScenes.put(player.m_20148_(), new PendingScene(true, english));
        } else {
            // A long enough loop may end with the flashback.
            long loopAge = checkpointAgeMillis(player);
            // An unknown loop age (-1) never reaches a non-negative minimum, so no flashback is
            // chosen after a restart until a checkpoint restarts the timer. Example: 5 minutes
            // needs at least 300000 ms.
            if (loopAge >= ModConfig.FLASHBACK_MIN_LOOP_MINUTES.get() * 60_000L
                    && random.nextInt(100) < ModConfig.FLASHBACK_CHANCE_PERCENT.get()) {
                pendingScenes.put(player.m_20148_(), new PendingScene(false, false));
            }
        }

        // Reset vitals, fire, effects and combat state.
        player.m_21153_(player.m_21233_());
        player.m_20331_(false);
        player.f_19802_ = 0;
        player.f_20916_ = 0;
        player.m_20095_();
        player.f_20919_ = 0;
        player.f_19789_ = 0;
        player.m_21317_(0);
        player.m_21321_(0);
        player.m_21219_();
        player.m_6703_(null);
        player.m_21335_(null);
        // Clear flight for survival and adventure players.
        if (!player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35935_ = false;
            player.m_150110_().f_35936_ = false;
            player.m_6885_();
        }

        // Queue every player with a checkpoint for the shared rewind.
        for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
            // Every online player with a checkpoint is queued, not only the one who died. The
            // contains check stops duplicates when several holders die in the same tick.
            if (getCheckpoint(p) != null && !pendingRewinds.contains(p)) {
                pendingRewinds.add(p);
            }
        }

        ReturnByDeath.LOGGER.info("[RBD] {} (holder) died — shared rewind queued for all players.",
                player.m_36316_().getName());
    }

    /** Server tick: delayed actions, queued rewinds and the automatic checkpoint. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Delayed actions run in both tick phases.
        runPending(event.getServer());

        if (event.phase != TickEvent.Phase.END) return;

        MiasmaManager.tick(event.getServer());
        tickTestFlashback(event.getServer());
        tickPostRewindInvuln(event.getServer());
        if (!pendingRewinds.isEmpty()) {
            // The queue is copied and cleared before processing, so a death during this batch
            // queues the next batch instead of changing this one.
            List<ServerPlayer> toProcess = new ArrayList<>(pendingRewinds);
            pendingRewinds.clear();
            // Shared rewind: the world first, then every queued player,
            // then entities and offline players.
            CheckpointData.beginRewindBatch();
            WorldEcho.onRewind(event.getServer());
            long batchStartNanos = System.nanoTime();
            WorldRewindManager.rewind(event.getServer().m_129783_());

            FullRollbackManager.restore(event.getServer());

            for (ServerPlayer player : toProcess) {
                // A player who is dead by now is respawned first, and the rewind is applied to the
                // returned entity.
                ServerPlayer active = player.m_21224_()
                    ? event.getServer().m_6846_().m_11236_(player, false)
                    : player;
                // false because the overworld was already rewound once for the whole batch above.
                performRewind(active, event.getServer(), false);
            }

            if (!event.getServer().m_129783_().m_46469_()
                    .m_46207_(ModGameRules.RBD_FULL_ROLLBACK)) {
                // The entity journal is only used when full rollback is off.
                int fromJournal = EntityJournal.restore(event.getServer(),
                    CheckpointData.respawnedThisBatch());
                if (fromJournal > 0) {
                    ReturnByDeath.LOGGER.info(
                        "[RBD] Entity journal: {} entities put back.", fromJournal);
                }
            }
            rewindOfflinePlayers(event.getServer());

            double batchMs = (System.nanoTime() - batchStartNanos) / 1_000_000.0;
            ReturnByDeath.LOGGER.info("[RBD] Full rewind took {} ms for {} player(s).",
                String.format(Locale.ROOT, "%.1f", batchMs), toProcess.size());
        }

        Level overworld = event.getServer().m_129783_();
        if (!overworld.m_46469_().m_46207_(ModGameRules.RBD_AUTO_CHECKPOINT)) return;

        // Interval bounds: config minutes in hardcore time, game rules otherwise.
        boolean hardcoreTime = overworld.m_46469_().m_46207_(ModGameRules.RBD_HARDCORE_TIME);
        // Config minutes become ticks at 20 per second: 10 minutes is 12000 ticks.
        int minTicks = hardcoreTime
            ? ModConfig.HARDCORE_MIN_MINUTES.get() * 1200
            : overworld.m_46469_().m_46215_(ModGameRules.RBD_MIN_TIME);
        int maxTicks = hardcoreTime
            ? ModConfig.HARDCORE_MAX_MINUTES.get() * 1200
            : overworld.m_46469_().m_46215_(ModGameRules.RBD_MAX_TIME);
        if (maxTicks < minTicks) maxTicks = minTicks;

        // Pick a new target when none is set or it lies outside the bounds.
        if (nextTargetTicks == -1
                || nextTargetTicks < minTicks || nextTargetTicks > maxTicks) {
            // A target outside the current bounds is replaced at once, so a changed game rule or
            // config takes effect without waiting out the old target.
            nextTargetTicks = hardcoreTime
                ? logUniformTicks(minTicks, maxTicks)
                : randomRange(random, minTicks, maxTicks);
            tickCounter = 0;
        }

        tickCounter++;
        if (tickCounter >= nextTargetTicks) {
            List<ServerPlayer> players = event.getServer().m_6846_().m_11314_();
            // With safe checkpoints only, hold (rechecking every second) while anyone is unsafe.
            boolean everyoneSafe = true;
            if (ModConfig.SAFE_CHECKPOINTS_ONLY.get()) {
                for (ServerPlayer p : players) {
                    if (!isInSafeSpot(p)) {
                        everyoneSafe = false;
                        break;
                    }
                }
            }

            if (!everyoneSafe) {
                // Logs at 0, 10, 20 ... checks, roughly every ten seconds.
                if (heldChecks % 10 == 0) logHeld(players);
                // Each hold moves the counter 20 ticks (one second) before the target. Holds run
                // while heldChecks goes from 0 to 59. On the 61st check the test fails, heldChecks
                // becomes 61 and the save goes ahead, which the log reports as forced.
                if (heldChecks++ < 60) {
                    tickCounter = nextTargetTicks - 20;
                    return;
                }
                // Held for 60 checks: save anyway.
            }

            ReturnByDeath.LOGGER.info("[RBD] Auto-checkpoint saved for {} player(s){}.",
                    players.size(),
                    heldChecks > 60 ? " (forced after holding 60s)"
                        : heldChecks > 0 ? " (held " + heldChecks + "s)" : "");
            heldChecks = 0;

            tickCounter = 0;
            nextTargetTicks = hardcoreTime
                ? logUniformTicks(minTicks, maxTicks)
                : randomRange(random, minTicks, maxTicks);
            if (hardcoreTime) {
                ReturnByDeath.LOGGER.info("[RBD] Next checkpoint in ~{} minutes (hardcore time).",
                    nextTargetTicks / 1200);
            }

            // saveCheckpoint captures every online player, so one call is enough.
            for (ServerPlayer player : players) {
                // Dead players are skipped as the caller. If nobody is alive, no checkpoint is
                // saved, but the counter and target are reset anyway.
                if (player.m_6084_()) {
                    saveCheckpoint(player, false);
                    break;
                }
            }
            if (!players.isEmpty()
                    && overworld.m_46469_().m_46207_(ModGameRules.RBD_SHOW_MSG)) {
                event.getServer().m_6846_().m_240416_(
                        Component.m_237113_("§5[Re:Zero] Temporal checkpoint saved."), false);
            }
        }
    }

    // ---- Advancement Checkpoints ----

    /** Earning a challenge advancement saves a checkpoint unless it is blacklisted. */
    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_ADVANCEMENTS)) return;
        if (event.getAdvancement().m_138320_() == null) return;
        if (event.getAdvancement().m_138320_().m_14992_() != FrameType.CHALLENGE) return;
        if (isAdvancementBlacklisted(event.getAdvancement().m_138327_())) {
            ReturnByDeath.LOGGER.debug("[RBD] Skipping checkpoint for blacklisted advancement {}.",
                    event.getAdvancement().m_138327_());
            return;
        }
        saveCheckpoint(player, true);
    }

    /** Picks a tick count between the bounds, uniformly on a log scale. */
    private static int logUniformTicks(int minTicks, int maxTicks) {
        if (maxTicks <= minTicks) return minTicks;
        // Both bounds must be positive for the logarithms. Example: 6000 to 48000 ticks gives a
        // median near 16970 ticks, about 14 minutes, so short waits come up more often than with a
        // uniform pick.
        double logMin = Math.log(minTicks);
        double logMax = Math.log(maxTicks);
        double picked = Math.exp(logMin + random.nextDouble() * (logMax - logMin));
        return (int) Math.max(minTicks, Math.min(maxTicks, Math.round(picked)));
    }

    /** Number of one-second checks the auto-checkpoint has been held waiting for everyone
     *  to be in a safe spot. */
    private static int heldChecks = 0;

    /**
     * A player is safe when {@link #unsafeReason} finds nothing.
     */
    private static boolean isInSafeSpot(ServerPlayer player) {
        return unsafeReason(player) == null;
    }

    /**
     * The first reason {@code player} is not safe, or {@code null} when they are.
     * Dead, creative and spectator players always count as safe.
     */
    private static String unsafeReason(ServerPlayer player) {
        // Dead, creative and spectator players never hold the checkpoint back. Swimming or riding
        // counts as grounded.
        if (!player.m_6084_()) return null;
        if (player.m_5833_() || player.m_7500_()) return null;
        if (player.m_21223_() <= player.m_21233_() / 2.0F) return "health at or below half";
        if (player.m_6060_()) return "on fire";
        if (player.m_5842_()) return "under water";
        if (player.f_19789_ > 3.0F) return "falling";
        if (!player.m_20096_() && !player.m_20069_() && !player.m_20159_()) return "not on the ground";
        // 100 ticks is five seconds at 20 ticks per second.
        if (player.m_21188_() != null
                && player.f_19797_ - player.m_21213_() < 100) return "in combat";
        return null;
    }

    /** Logs which players the held checkpoint is waiting for, and why. */
    private static void logHeld(List<ServerPlayer> players) {
        StringBuilder why = new StringBuilder();
        for (ServerPlayer p : players) {
            String reason = unsafeReason(p);
            if (reason != null) {
                why.append(' ').append(p.m_36316_().getName()).append(" (").append(reason).append(')');
            }
        }
        ReturnByDeath.LOGGER.info(
            "[RBD] Auto-checkpoint held for {}s, waiting for:{}", heldChecks, why);
    }

    /** True when the advancement id, or its namespace wildcard, is in the config blacklist. */
    private static boolean isAdvancementBlacklisted(ResourceLocation id) {
        String full = id.toString();
        // Example: the entry "minecraft:*" blocks every advancement in that namespace. Entries are
        // trimmed and matched ignoring case, and blank entries are skipped.
        String namespaceWildcard = id.m_135827_() + ":*";
        for (String entry : ModConfig.ADVANCEMENT_BLACKLIST.get()) {
            String e = entry.trim();
            if (!e.isEmpty()
                    && (e.equalsIgnoreCase(full) || e.equalsIgnoreCase(namespaceWildcard))) {
                return true;
            }
        }
        return false;
    }

    // ---- Sleep Checkpoint ----

    private static final int SLEEP_CHECKPOINT_CHANCE_PERCENT = 5;

    /** Waking up after sleeping may save a checkpoint. */
    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A sleep that ended early never saves.
        if (event.wakeImmediately()) return;
        if (random.nextInt(100) < SLEEP_CHECKPOINT_CHANCE_PERCENT) {
            saveCheckpoint(player, true);
        }
    }

    // ---- Join / Quit ----

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Runs before any capture on join, so the snapshot taken next is built from already
        // flattened checkpoint data.
        repairBloatedCheckpoints(player);

        // A player without a checkpoint gets one. If another player already has
        // one, only this player's snapshot is saved so the world baseline stays.
        if (getCheckpoint(player) == null) {
            // Without this check, a full save here would reset the world rewind records that the
            // other players' checkpoints still rely on.
            boolean baselineExists = false;
            for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
                if (other != player && getCheckpoint(other) != null) {
                    baselineExists = true;
                    break;
                }
            }
            if (baselineExists) {
                saveCheckpointNoReset(player);
            } else {
                saveCheckpoint(player, false);
            }
            ReturnByDeath.LOGGER.info("[RBD] First checkpoint created for {} on join.",
                    player.m_36316_().getName());
        } else {
            // Otherwise re-baseline the player's snapshot to their login state.
            saveCheckpointNoReset(player);
            ReturnByDeath.LOGGER.info("[RBD] Re-baselined {}'s checkpoint to their login state.",
                    player.m_36316_().getName());
        }

        // Save again once the entities around the player have loaded.
        recaptureWhenEntitiesLoaded(player, 30);

        // Give Satella's Love once per player, if enabled.
        if (!player.getPersistentData().m_128471_(GOT_BOX_TAG)) {
            // The flag is set even when the config is off, so turning the config on later does not
            // give the item to players who have already joined.
            player.getPersistentData().m_128379_(GOT_BOX_TAG, true);
            if (ModConfig.GIVE_LOVE_ON_SPAWN.get()) {
                giveLoveOrSpawn(player, makeLoveFor(player));
                ReturnByDeath.LOGGER.info("[RBD] Gave Satella's Love to {} on first join.",
                        player.m_36316_().getName());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerQuit(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.f_8924_ != null) {
            WorldRewindManager.saveToDisk(player.f_8924_);
        }
        releaseCheckpointChunk(player);
        pendingRewinds.remove(player);
    }

    // ---- Carry Persistent Data Over on Respawn ----

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        // Only the keys listed here are copied to the new player entity. Each key is copied only
        // if it exists, so an absent key keeps the new entity's default.
        if (oldData.m_128441_(HOLDER_TAG)) {
            newData.m_128379_(HOLDER_TAG, oldData.m_128471_(HOLDER_TAG));
        }
        if (oldData.m_128441_(GOT_BOX_TAG)) {
            newData.m_128379_(GOT_BOX_TAG, oldData.m_128471_(GOT_BOX_TAG));
        }
        if (oldData.m_128441_("RBD_Checkpoint")) {
            newData.m_128365_("RBD_Checkpoint", oldData.m_128469_("RBD_Checkpoint").m_6426_());
        }
        if (oldData.m_128441_(HISTORY_KEY)) {
            newData.m_128365_(HISTORY_KEY, oldData.m_128437_(HISTORY_KEY, 10).m_6426_());
        }
        if (oldData.m_128441_(HARDCORE_LOCKED_TAG)) {
            newData.m_128379_(HARDCORE_LOCKED_TAG, oldData.m_128471_(HARDCORE_LOCKED_TAG));
        }
        if (oldData.m_128441_(MiasmaManager.MIASMA_TAG)) {
            newData.m_128405_(MiasmaManager.MIASMA_TAG,
                    oldData.m_128451_(MiasmaManager.MIASMA_TAG));
        }
        if (oldData.m_128441_(TABOO_COUNT_TAG)) {
            newData.m_128405_(TABOO_COUNT_TAG, oldData.m_128451_(TABOO_COUNT_TAG));
            // The tick is copied only together with the count, since it is meaningless without
            // one.
            newData.m_128356_(TABOO_TICK_TAG, oldData.m_128454_(TABOO_TICK_TAG));
        }
    }

    // ---- Keep Satella's Love Through Death ----

    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        event.getDrops().removeIf(itemEntity -> {
            if (itemEntity.m_32055_().m_150930_(ReturnByDeath.SATELLAS_LOVE.get())) {
                savedLove.put(player.m_20148_(),
                        itemEntity.m_32055_().m_41777_());
                return true;
            }
            return false;
        });
    }

    /**
     * Gives back Satella's Love kept from the death drops, and locks non-holders
     * out as spectators in hardcore mode.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Kept from the death drops by onPlayerDrops and given back on this respawn.
        ItemStack love = savedLove.remove(event.getEntity().m_20148_());
        if (love != null && !love.m_41619_()) {
            giveLoveOrSpawn(event.getEntity(), love);
        }

        // Hardcore mode: a respawned non-holder stays a spectator until the next loop.
        if (event.getEntity() instanceof ServerPlayer player
                && player.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_HARDCORE_MODE)
                && !isHolder(player)) {
            // The lock is lifted by performRewind or unstuck. Until then captureAndStore skips
            // this player, so their checkpoint is not replaced by the spectator state.
            player.m_143403_(net.minecraft.world.level.GameType.SPECTATOR);
            player.getPersistentData().m_128379_(HARDCORE_LOCKED_TAG, true);
            player.m_213846_(Component.m_237113_(
                    "§5[Re:Zero] §oYou are locked outside the timeline until it loops again."));
        }
    }

    // ---- Commands ----

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        RbdCommand.register(event.getDispatcher());
    }

    /**
     * A holder naming the forbidden words in chat triggers the taboo:
     *  - the first violation censors the message and plays scene 1;
     *  - later violations cancel the message, play scene 2 and kill the player.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChat(net.minecraftforge.event.ServerChatEvent event) {
        // Drop zero-width/format code points first so hidden characters cannot dodge detection.
        String text = sanitizeForTaboo(event.getRawText());
        if (!(mentionsForbidden(text)) || event.getPlayer() == null) return;
        ServerPlayer p = event.getPlayer();
        if (!p.m_9236_().m_46469_().m_46207_(ModGameRules.RBD_CHAT_TABOO)) return;

        if (!isHolder(p)) return;

        CompoundTag pd = p.getPersistentData();
        long now = p.m_9236_().m_46467_();
        long last = pd.m_128454_(TABOO_TICK_TAG);
        int count = pd.m_128451_(TABOO_COUNT_TAG);
        long window = ModConfig.VIOLATION_WINDOW_MINUTES.get() * 1200L;
        // The count resets once the last violation is older than the window.
        if (count > 0 && Math.abs(now - last) > window) count = 0;
        count++;
        pd.m_128405_(TABOO_COUNT_TAG, count);
        pd.m_128356_(TABOO_TICK_TAG, now);

        // The count only grows inside the window: 1 censors and warns, 2 cancels the message and
        // kills, and 3 or more also calls onUnseenHands.
        if (count == 1) {
            // The censored message is built from the sanitized text, so any format characters the
            // player typed are gone from it too.
            event.setMessage(Component.m_237113_(censorForbidden(text)));
            playTabooScene(p, 1);
            // Tick 272 falls inside scene 1, which lasts 300 ticks, so the squeeze happens while
            // the player is still held and invulnerable.
            schedule(p, TABOO_CRUSH_TICK, () -> witchHeartSqueeze(p));
        } else {
            event.setCanceled(true);
            if (count >= 3) onUnseenHands(p);
            playTabooScene(p, 2);
            schedule(p, TABOO_TICKS[2], () -> {
                // The end tick still counts as inside the scene, because inScene only clears an
                // entry once the server tick is past it. This action runs exactly on that tick, so
                // it removes the entry and the invulnerable flag itself. Without that,
                // onSceneDamage would cancel the lethal hit. Example: scene started at tick 1000,
                // so IN_SCENE holds 1352 and this action runs at 1352, where 1352 > 1352 is false.
                IN_SCENE.remove(p.m_20148_());
                p.m_20331_(false);
                p.m_6469_(p.m_269291_().m_269264_(), Float.MAX_VALUE);
            });
        }
    }

    /**
     * Normalizes the text (NFKC) and removes format-control code points (zero-width
     * spaces and joiners, BOM, directional marks, etc.) so hidden characters between
     * letters cannot dodge detection.
     */
    private static String sanitizeForTaboo(String text) {
        if (text == null) return "";
        // NFKC folds compatibility forms such as fullwidth letters, so "ｒｂｄ" becomes "rbd" before
        // matching. A null message becomes the empty string and never matches.
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFKC);
        StringBuilder sb = new StringBuilder(normalized.length());
        normalized.codePoints().forEach(cp -> {
            if (Character.getType(cp) != Character.FORMAT) sb.appendCodePoint(cp);
        });
        return sb.toString();
    }

    /**
     * Cuts the message off at the first forbidden word, ending it with a stammered stub.
     */
    private static String censorForbidden(String raw) {
        String lower = raw.toLowerCase(Locale.ROOT);
        int idxPhrase = lower.indexOf("return by death");
        int idxAbbr = lower.indexOf("rbd");
        int cut;
        String stub;
        // The earlier match wins. Example: "so rbd, i.e. return by death" is cut at "rbd" and
        // becomes "so rb-".
        if (idxPhrase >= 0 && (idxAbbr < 0 || idxPhrase <= idxAbbr)) {
            cut = idxPhrase;
            stub = "return b-";
        } else {
            cut = idxAbbr;
            stub = "rb-";
        }
        // Reached only if neither term is found; onChat calls this only after mentionsForbidden
        // matched.
        if (cut < 0) return raw;
        return raw.substring(0, cut) + stub;
    }

    // ---- Taboo Scenes ----

    /** Length in ticks of each taboo scene stage. */
    private static final int[] TABOO_TICKS = {0, 300, 352};

    /** Tick in scene 1 at which the witch squeezes the heart. */
    private static final int TABOO_CRUSH_TICK = 272;

    /** Server tick at which each player's current scene ends. */
    private static final Map<UUID, Integer> IN_SCENE = new HashMap<>();
    /** Plays a taboo scene: client visuals, the unseen hands, freezing the player and clearing mob targets on them. */
    public static void playTabooScene(ServerPlayer p, int stage) {
        // stage must be 1 or 2; it indexes TABOO_TICKS, whose slot 0 is not a scene length.
        RbdNetwork.tabooScene(p, stage);
        UnseenHandEntity.summon(p, TABOO_TICKS[stage], TABOO_CRUSH_TICK, stage == 2);
        holdStill(p, TABOO_TICKS[stage]);
        for (Mob mob : p.m_284548_().m_6443_(Mob.class,
                p.m_20191_().m_82400_(48.0), m -> m.m_5448_() == p)) {
            // Clears targets mobs already had within 48 blocks; onSceneTargeting blocks new ones
            // while the scene lasts.
            mob.m_6710_(null);
        }
    }

    @SubscribeEvent
    public static void onSceneTargeting(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        if (event.getNewTarget() instanceof ServerPlayer p && inScene(p)) {
            event.setCanceled(true);
        }
    }

    /** No knockback during a scene. */
    @SubscribeEvent
    public static void onSceneKnockback(net.minecraftforge.event.entity.living.LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer p && inScene(p)) event.setCanceled(true);
    }

    private static boolean inScene(ServerPlayer p) {
        Integer until = IN_SCENE.get(p.m_20148_());
        if (until == null) return false;
        // Stale entries are removed lazily here; nothing else expires them.
        if (p.m_284548_().m_7654_().m_129921_() > until) {
            IN_SCENE.remove(p.m_20148_());
            return false;
        }
        return true;
    }

    /** An action to run for a player on a later server tick. */
    private record Delayed(ServerPlayer player, int dueTick, Runnable action) { }
    private static final List<Delayed> PENDING = new ArrayList<>();

    /**
     * Re-saves the player's snapshot once the entities in their chunk are loaded,
     * checking once a second, at most {@code triesLeft} more times.
     */
    private static void recaptureWhenEntitiesLoaded(ServerPlayer p, int triesLeft) {
        // With 30 tries this checks once a second for about 31 seconds, then saves anyway on the
        // last try.
        schedule(p, 20, () -> {
            // A player who is dead at the check ends the retries without saving.
            if (!p.m_6084_()) return;
            boolean sectionThere = p.m_284548_().m_143319_(
                p.m_146902_().m_45588_());
            if (sectionThere || triesLeft <= 0) saveCheckpointNoReset(p);
            else recaptureWhenEntitiesLoaded(p, triesLeft - 1);
        });
    }

    private static void schedule(ServerPlayer p, int delayTicks, Runnable action) {
        PENDING.add(new Delayed(p, p.m_284548_().m_7654_().m_129921_() + delayTicks, action));
    }

    private static void runPending(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        // Runs in both tick phases, so an action can fire at the start of its due tick. With a
        // delay of 0 it runs on the very next call.
        int now = server.m_129921_();
        // Collect the due actions first so an action may schedule new ones.
        List<Delayed> due = new ArrayList<>();
        Iterator<Delayed> it = PENDING.iterator();
        while (it.hasNext()) {
            Delayed d = it.next();
            if (now < d.dueTick()) continue;
            it.remove();
            due.add(d);
        }
        for (Delayed d : due) {
            if (!d.player().m_9232_()) d.action().run();
        }
    }

    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onSceneDamage(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer p && inScene(p)) {
            event.setCanceled(true);
        }
    }

    /** Freezes the player for the scene and keeps them invulnerable meanwhile. */
    private static void holdStill(ServerPlayer p, int ticks) {
        // Both effects last exactly the scene length. The two false flags make them non-ambient
        // and hide their particles.
        p.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
            net.minecraft.world.effect.MobEffects.f_19597_,
            ticks, 250, false, false));
        p.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
            net.minecraft.world.effect.MobEffects.f_216964_,
                ticks, 0, false, false));
        // The value stored is the server tick at which the scene ends.
        IN_SCENE.put(p.m_20148_(), p.m_284548_().m_7654_().m_129921_() + ticks);
        p.m_20331_(true);
        schedule(p, ticks, () -> p.m_20331_(false));
    }

    /**
     * First-violation punishment: adds miasma, drops health to 1 and plays the
     * heart squeeze sound, particles and message.
     */
    private static void witchHeartSqueeze(ServerPlayer p) {
        com.example.returnbydeath.MiasmaManager.add(p,
            com.example.returnbydeath.ModConfig.MIASMA_FIRST_VIOLATION.get());
        p.m_21153_(1.0f);
        p.m_6330_(net.minecraft.sounds.SoundEvents.f_215762_,
            net.minecraft.sounds.SoundSource.PLAYERS, 2.0f, 0.6f);
        p.m_284548_().m_8767_(
            com.example.returnbydeath.ReturnByDeath.WITCH_SHADOW.get(),
            p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 40, 0.6, 0.8, 0.6, 0.02);
        p.m_213846_(Component.m_237113_(
            "§5§oA cold hand closes around your heart. There will be no second warning."));
    }

    /** Called on the third and later violations; does nothing for now. */
    private static void onUnseenHands(ServerPlayer p) {
    }

    /** True when the text contains "rbd" or "return by death", ignoring case. */
    private static boolean mentionsForbidden(String text) {
        if (text == null) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        // This is a plain substring test, so the letters inside a longer word also count, e.g.
        // "herbdoctor".
        return lower.contains("rbd") || lower.contains("return by death");
    }

    private static void performRewind(ServerPlayer player, MinecraftServer server) {
        performRewind(player, server, true);
    }

    /**
     * Puts one player back to their checkpoint: player state, game mode, time,
     * weather and position, then plays the rewind sound or a pending scene.
     * With {@code rewindWorld} the target level's blocks are rewound too.
     */
    private static void performRewind(ServerPlayer player, MinecraftServer server,
                                     boolean rewindWorld) {
        CheckpointData checkpoint = getCheckpoint(player);
        if (checkpoint == null) {
            ReturnByDeath.LOGGER.error(
                    "[RBD] performRewind called but checkpoint is null for {}!",
                    player.m_36316_().getName());
            return;
        }

        // Drops are cleared before the snapshot loads, and only once per real death, because the
        // spot is removed from the maps.
        cleanupRealDeathDrops(player, server);
        PlayerReviveCompat.reviveIfDowned(player);

        // Keep the checkpoint itself; loading the snapshot would replace it.
        CompoundTag savedCheckpoint = player.getPersistentData()
            .m_128469_("RBD_Checkpoint").m_6426_();
        ListTag savedHistory = player.getPersistentData().m_128437_(HISTORY_KEY, 10).m_6426_();

        // The open menu and both carried stacks are cleared before loading. Otherwise an item on
        // the cursor or in a foreign container would survive next to the restored inventory.
        player.m_21219_();
        player.m_20095_();
        player.m_21317_(0);
        player.m_21321_(0);

        // Empty open container slots that are not the player's own inventory,
        // and the carried stacks.
        for (net.minecraft.world.inventory.Slot slot : player.f_36096_.f_38839_) {
            if (!(slot.f_40218_ instanceof net.minecraft.world.entity.player.Inventory)) {
                slot.m_5852_(net.minecraft.world.item.ItemStack.f_41583_);
            }
        }
        player.f_36096_.m_142503_(net.minecraft.world.item.ItemStack.f_41583_);
        if (player.f_36096_ != player.f_36095_) {
            player.m_6915_();
        }
        player.f_36095_.m_142503_(net.minecraft.world.item.ItemStack.f_41583_);

        com.example.returnbydeath.util.LostTrinketsCompat.clearBeforeRewind(player);

        // Miasma, taboo count, soul authorities and the holder flag keep their live values.
        boolean liveHolder = player.getPersistentData().m_128471_(HOLDER_TAG);
        int liveMiasma = com.example.returnbydeath.MiasmaManager.get(player);
        int liveTabooCount = player.getPersistentData().m_128451_(TABOO_COUNT_TAG);
        long liveTabooTick = player.getPersistentData().m_128454_(TABOO_TICK_TAG);
        CompoundTag liveAuthorities = takeAuthorities(player.getPersistentData());

        // Loading the snapshot replaces the persistent data with the copy saved at capture time.
        // The checkpoint, history, holder flag, miasma, taboo state and authorities read above are
        // written back after it. Keep the order: read live values, load, then write them back.
        player.m_20258_(checkpoint.playerSnapshot);
        putAuthorities(player.getPersistentData(), liveAuthorities);
        player.getPersistentData().m_128379_(HOLDER_TAG, liveHolder);

        MiasmaManager.set(player, liveMiasma);
        player.getPersistentData().m_128405_(TABOO_COUNT_TAG, liveTabooCount);
        player.getPersistentData().m_128356_(TABOO_TICK_TAG, liveTabooTick);

        if (checkpoint.playerSnapshot.m_128441_("playerGameType")) {
            // The game mode is set only if the snapshot stored one; otherwise the current mode
            // stays.
            GameType target = GameType.m_46393_(checkpoint.playerSnapshot.m_128451_("playerGameType"));
            player.m_143403_(target);
        }

        // The checkpoint is written back unchanged, so the player returns to the same point on
        // every later death until a new checkpoint is saved.
        player.getPersistentData().m_128365_("RBD_Checkpoint", savedCheckpoint);
        player.getPersistentData().m_128365_(HISTORY_KEY, savedHistory);

        com.example.returnbydeath.util.LostTrinketsCompat.syncAfterRewind(player);

        // Fall back to the overworld if the checkpoint's dimension is missing.
        ServerLevel targetLevel = server.m_129880_(checkpoint.dimension);
        // Falling back keeps the rewind going; the player lands at the checkpoint coordinates in
        // the overworld.
        if (targetLevel == null) {
            ReturnByDeath.LOGGER.error(
                    "[RBD] Dimension {} not found during the rewind for {}!",
                    checkpoint.dimension.m_135782_(),
                    player.m_36316_().getName());
            targetLevel = server.m_129783_();
        }

        // Only the target level's time is set. Weather below is always written to the overworld's
        // data.
        targetLevel.m_8615_(checkpoint.worldTime);

        // Restore the overworld weather.
        if (checkpoint.hasWeather) {
            ServerLevel overworld = server.m_129783_();
            ServerLevelData worldData = (ServerLevelData) overworld.m_6106_();
            worldData.m_5565_(checkpoint.weatherRaining);
            worldData.m_6399_(checkpoint.weatherRainTime);
            worldData.m_5557_(checkpoint.weatherThundering);
            worldData.m_6398_(checkpoint.weatherThunderTime);
            worldData.m_6393_(checkpoint.weatherClearTime);
        }

        BlockPos dest = BlockPos.m_274561_(checkpoint.x, checkpoint.y, checkpoint.z);
        // A ticket of level 1 loads the destination chunk before the teleport.
        targetLevel.m_7726_().m_8387_(
            TicketType.f_9448_, new ChunkPos(dest), 1, player.m_19879_());

        double tx = checkpoint.x, ty = checkpoint.y, tz = checkpoint.z;
        float tyaw = checkpoint.yRot, tpitch = checkpoint.xRot;
        ReturnByDeath.LOGGER.info(
                "[RBD] Rewind teleport of {} -> dim={} pos=({}, {}, {}), loop {}s old",
                player.m_36316_().getName(),
                checkpoint.dimension.m_135782_(),
                checkpoint.x, checkpoint.y, checkpoint.z,
                checkpointAgeMillis(player) / 1000);

        if (player.m_9236_() == targetLevel) {
            player.f_8906_.m_9774_(tx, ty, tz, tyaw, tpitch);
        } else {
            // Change dimension straight to the checkpoint position, without a portal search.
            player.changeDimension(targetLevel, new ITeleporter() {
                @Override
                public Entity placeEntity(Entity entity, ServerLevel currentWorld,
                                           ServerLevel destWorld, float yaw,
                                           Function<Boolean, Entity> repositionEntity) {
                    Entity e = repositionEntity.apply(false);
                    e.m_7678_(tx, ty, tz, tyaw, tpitch);
                    return e;
                }

                @Override
                public boolean isVanilla() {
                    return false;
                }
            });
        }
        // The position and teleport are applied again after both branches, so the player ends at
        // the checkpoint whichever path ran.
        player.m_6034_(tx, ty, tz);
        player.f_19789_ = 0.0f;
        player.f_8906_.m_9774_(tx, ty, tz, tyaw, tpitch);

        if (rewindWorld) {
            WorldRewindManager.rewind(targetLevel);
        }
        checkpoint.restoreState(targetLevel, player);
        player.m_6885_();

        // Use the snapshot's health, or full health if it had none.
        float savedHealth = checkpoint.playerSnapshot.m_128457_("Health");
        // Missing or zero health in the snapshot means full health. Saved health is capped at the
        // current maximum.
        if (savedHealth > 0) {
            player.m_21153_(Math.min(savedHealth, player.m_21233_()));
        } else {
            player.m_21153_(player.m_21233_());
        }

        // Brief invulnerability after the rewind.
        player.m_20331_(true);
        // 60 ticks is three seconds. tickPostRewindInvuln lifts the flag when the count runs out.
        postRewindInvulnCountdown.put(player.m_20148_(), 60);

        // A pending scene is sent first: the loop start then follows it (it empties the flashback pool).
        if (!pendingScenes.containsKey(player.m_20148_())) RbdNetwork.loopStart(player, true);
        ServerLevel finalTargetLevel = targetLevel;
        // Resync the client and play the rewind sound or scene on the next server task.
        server.execute(() -> {
            player.f_36095_.m_38946_();
            player.f_36096_.m_150429_();

            int selected = player.m_150109_().f_35977_;
            if (selected < 0 || selected > 8) selected = 0;
            player.m_150109_().f_35977_ = selected;
            player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(selected));

            player.m_9233_();
            for (MobEffectInstance effect : player.m_21220_()) {
                player.f_8906_.m_9829_(
                        new ClientboundUpdateMobEffectPacket(player.m_19879_(), effect));
            }

            float rbdVol = ModConfig.soundVolume();
            finalTargetLevel.m_5594_(player, player.m_20183_(),
                    ReturnByDeath.RE_ZERO_DEATH.get(), SoundSource.PLAYERS,
                    rbdVol, 1.0f);

            PendingScene scene = pendingScenes.remove(player.m_20148_());
            if (scene == null) {
                // Also send the sound directly to the rewound player.
                net.minecraft.core.Holder<net.minecraft.sounds.SoundEvent> soundHolder = net.minecraft.core.registries.BuiltInRegistries.f_256894_.m_263177_(ReturnByDeath.RE_ZERO_DEATH.get());
                player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(soundHolder, SoundSource.PLAYERS, player.m_20185_(), player.m_20186_(), player.m_20189_(), rbdVol, 1.0f, player.m_217043_().m_188505_()));
            } else if (scene.fallDeath()) {
                RbdNetwork.fallDeathCutscene(player, scene.english());
            } else {
                RbdNetwork.flashback(player);
            }
            if (scene != null) RbdNetwork.loopStart(player, true);
        });

        RbdNetwork.clearVisuals(player);
        RagdollifiedPRCompat.afterRewind(player);

        // A rewind ends the hardcore lock, and the loop timer restarts from the rewind.
        player.getPersistentData().m_128379_(HARDCORE_LOCKED_TAG, false);
        loopStartWallMs.put(player.m_20148_(), System.currentTimeMillis());
        ReturnByDeath.LOGGER.info("[RBD] Rewind completed for {}.", player.m_36316_().getName());
    }

    /**
     * Rewinds the saved player files of players who are offline.
     */
    private static void rewindOfflinePlayers(MinecraftServer server) {
        java.util.Set<UUID> online = new java.util.HashSet<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            online.add(p.m_20148_());
        }
        java.nio.file.Path dir = server.m_129843_(
                net.minecraft.world.level.storage.LevelResource.f_78176_);
        if (!java.nio.file.Files.isDirectory(dir)) return;
        try (java.util.stream.Stream<java.nio.file.Path> stream =
                     java.nio.file.Files.list(dir)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) stream::iterator) {
                String name = file.getFileName().toString();
                // Only "<uuid>.dat" files are read. Other suffixes and names that are not UUIDs
                // are skipped.
                if (!name.endsWith(".dat")) continue;
                UUID uuid;
                try {
                    uuid = UUID.fromString(name.substring(0, name.length() - 4));
                } catch (IllegalArgumentException e) {
                    continue;
                }
                // Online players were already rewound in memory.
                if (online.contains(uuid)) continue;
                // A failure is logged per file, and the scan continues with the next player.
                try {
                    rewindOfflinePlayerFile(file);
                } catch (Exception e) {
                    ReturnByDeath.LOGGER.warn(
                            "[RBD] Could not rewind offline player {}: {}", uuid, e.getMessage());
                }
            }
        } catch (java.io.IOException e) {
            ReturnByDeath.LOGGER.warn(
                    "[RBD] Could not scan playerdata directory: {}", e.getMessage());
        }
    }

    /** Replaces a player file's data with its checkpoint snapshot, keeping the persistent data. */
    private static void rewindOfflinePlayerFile(java.nio.file.Path file)
            throws java.io.IOException {
        CompoundTag root = net.minecraft.nbt.NbtIo.m_128937_(file.toFile());
        if (!root.m_128425_(PERSISTENT_KEY, 10)) return;
        CompoundTag persistent = root.m_128469_(PERSISTENT_KEY);
        if (!persistent.m_128425_("RBD_Checkpoint", 10)) return;
        CompoundTag checkpointTag = persistent.m_128469_("RBD_Checkpoint");
        CompoundTag playerSnapshot = checkpointTag.m_128469_("snapshot");
        if (playerSnapshot.m_128456_()) return;

        CompoundTag preservedPersistent = persistent.m_6426_();
        // Merging keeps any top-level keys the snapshot lacks. The file's persistent data is then
        // put back whole, so the checkpoint, history and holder flag all survive.
        root.m_128391_(playerSnapshot);
        root.m_128365_(PERSISTENT_KEY, preservedPersistent);

        net.minecraft.nbt.NbtIo.m_128944_(root, file.toFile());
    }

    /** Chunk force-loaded for each player's checkpoint. */
    private static final Map<UUID, ForcedChunkRef> forcedCheckpointChunks = new HashMap<>();

    private record ForcedChunkRef(ResourceKey<Level> dim, int chunkX, int chunkZ, boolean ticking) { }

    /** Force-loads the checkpoint's chunk, releasing the previously forced chunk if it changed. */
    private static void keepCheckpointChunkLoaded(ServerPlayer player, CheckpointData data) {
        if (player.f_8924_ == null) return;
        UUID id = player.m_20148_();
        int newX = SectionPos.m_235865_(data.x);
        int newZ = SectionPos.m_235865_(data.z);
        boolean ticking = player.f_8924_.m_129900_().m_46207_(ModGameRules.RBD_ACCURATE_CHUNK);
        ForcedChunkRef old = forcedCheckpointChunks.get(id);
        // The old chunk is released only when the checkpoint moved to another chunk or dimension.
        if (old != null && (!old.dim().equals(data.dimension) || old.chunkX() != newX || old.chunkZ() != newZ)) {
            ServerLevel oldLevel = player.f_8924_.m_129880_(old.dim());
            if (oldLevel != null) {
                // The release passes the ticking flag stored at force time, which can differ from
                // the current game rule.
                ForgeChunkManager.forceChunk(oldLevel, "returnbydeath", id, old.chunkX(), old.chunkZ(), false,
                    old.ticking());
            }
        }
        ServerLevel newLevel = player.f_8924_.m_129880_(data.dimension);
        if (newLevel != null) {
            ForgeChunkManager.forceChunk(newLevel, "returnbydeath", id, newX, newZ, true, ticking);
            forcedCheckpointChunks.put(id, new ForcedChunkRef(data.dimension, newX, newZ, ticking));
        }
    }

    /** Releases the player's force-loaded checkpoint chunk. */
    private static void releaseCheckpointChunk(ServerPlayer player) {
        if (player.f_8924_ == null) return;
        UUID id = player.m_20148_();
        ForcedChunkRef ref = forcedCheckpointChunks.remove(id);
        if (ref != null) {
            ServerLevel level = player.f_8924_.m_129880_(ref.dim());
            if (level != null) {
                ForgeChunkManager.forceChunk(level, "returnbydeath", id, ref.chunkX(), ref.chunkZ(), false,
                    ref.ticking());
            }
        }
    }

    /** Uniform random int between min and max, inclusive. */
    private static int randomRange(Random rng, int min, int max) {
        if (min >= max) return min;
        return min + rng.nextInt(max - min + 1);
    }
}
