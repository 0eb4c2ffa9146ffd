// Stand-in for Minecraft's Level: blocks (through the chunk source), block entity tickers, entities, time and rules.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WritableLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level extends CapabilityProvider<Level> implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    /**
     * The build range is fixed at y -64 up to 320, exclusive, for every dimension in this stub,
     * unlike the game, where it comes from the dimension type.
     */
    private static final int MIN_Y = -64, HEIGHT = 384;
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final WritableLevelData f_46442_;
    private final ResourceKey<Level> f_46421_;
    private final RegistryAccess f_268710_;
    protected final List<TickingBlockEntity> f_151512_ = new ArrayList<>();
    private final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    private final Int2ObjectOpenHashMap<Entity> entitiesById = new Int2ObjectOpenHashMap<>();
    private final LevelEntityGetter<Entity> entityGetter = new LevelEntityGetter<>() {
        public Entity m_142694_(UUID uuid) { return entitiesByUuid.get(uuid); }
        public Iterable<Entity> m_142273_() { return entitiesByUuid.values(); }
    };

    protected Level(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        super(Level.class);
        this.f_46442_ = levelData;
        this.f_46421_ = dimension;
        this.f_268710_ = registryAccess;
        this.f_46443_ = isClientSide;
    }

    public abstract MinecraftServer m_7654_();
    public abstract ChunkSource m_7726_();
    /** Tells the players who see {@code pos} that its block changed. */
    public abstract void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags);
    public abstract void m_262808_(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed);

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return f_46421_; }
    public RegistryAccess m_9598_() { return f_268710_; }
    public LevelData m_6106_() { return f_46442_; }
    public GameRules m_46469_() { return f_46442_.m_5470_(); }
    public long m_46467_() { return f_46442_.m_6793_(); }
    public long m_46468_() { return f_46442_.m_6792_(); }

    // ---- blocks ----

    public int m_141937_() { return MIN_Y; }
    public int m_151558_() { return MIN_Y + HEIGHT; }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    public LevelChunk m_6325_(int x, int z) { return m_7726_().m_62227_(x, z, true); }
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public boolean m_46749_(BlockPos pos) { return !m_151570_(pos) && m_7726_().m_5563_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /**
     * Outside the build range this stub returns plain air, where the game returns void air.
     */
    public BlockState m_8055_(BlockPos pos) { return m_151570_(pos) ? Blocks.f_50016_.m_49966_() : m_46745_(pos).m_8055_(pos); }
    public FluidState m_6425_(BlockPos pos) { return m_151570_(pos) ? Fluids.f_76191_.m_76145_() : m_46745_(pos).m_6425_(pos); }
    public BlockEntity m_7702_(BlockPos pos) { return m_151570_(pos) ? null : m_46745_(pos).m_5685_(pos, LevelChunk.EntityCreationType.IMMEDIATE); }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }

    /**
     * Flags: 1 neighbours, 2 clients, 16 no shape updates of the neighbours, 32 no drops, 64 moved by a piston.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        LevelChunk chunk = m_46745_(pos);
        pos = pos.m_7949_();
        BlockState old = chunk.m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if (m_8055_(pos) != state) return true;
        // Flag 1 is ignored here and flag 2 alone decides sending, unlike the game, which runs
        // neighbour and comparator updates for flag 1 and does not send for flag 4 on a client or
        // in a chunk that is not block ticking.
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction dir : Direction.values()) m_213683_(dir.m_122424_(), state, pos.m_121945_(dir), pos, flags & -34, recursionLeft - 1);
        }
        m_6559_(pos, old, state);
        return true;
    }

    /** The block at {@code pos} re-evaluates its shape because its neighbour at {@code neighborPos} became {@code neighborState}. */
    public void m_213683_(Direction dir, BlockState neighborState, BlockPos pos, BlockPos neighborPos, int flags, int recursionLeft) {
        BlockState old = m_8055_(pos);
        BlockState updated = old.m_60728_(dir, neighborState, this, pos, neighborPos);
        if (updated == old) return;
        // On a client an update to air still sets the air through m_6933_ here, while the game
        // leaves the block unchanged in that case.
        if (updated.m_60795_() && !f_46443_) m_7740_(pos, (flags & 32) == 0, null, recursionLeft);
        else m_6933_(pos, updated, flags & -33, recursionLeft);
    }

    /** Breaks the block (there are no loot tables in the stand-in, so nothing drops but container contents). */
    public boolean m_7740_(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        // The breaker is ignored and no break particles or sound are sent, unlike the game.
        BlockState state = m_8055_(pos);
        return !state.m_60795_() && m_6933_(pos, m_6425_(pos).m_76188_(), 3, recursionLeft);
    }

    /** Explodes at x/y/z; a mob's explosion destroys blocks only while mobGriefing is on. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        boolean destroys = interaction == ExplosionInteraction.BLOCK || interaction == ExplosionInteraction.TNT
                || interaction == ExplosionInteraction.MOB && m_46469_().m_46207_(GameRules.f_46132_);
        Explosion explosion = new Explosion(this, source, x, y, z, radius, destroys ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP);
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    public enum ExplosionInteraction { BLOCK, MOB, TNT }

    /** Hook for block changes (points of interest on a server level); nothing to do here. */
    public void m_6559_(BlockPos pos, BlockState oldState, BlockState newState) {}

    /** Neighbour notifications: no stand-in block reacts to them (no redstone). */
    public void m_46672_(BlockPos pos, Block block) {}

    /** Comparator notifications: there are no comparators in the stand-in. */
    public void m_46717_(BlockPos pos, Block block) {}

    public void m_151543_(BlockPos pos) { if (m_46749_(pos)) m_46745_(pos).m_8092_(true); }
    public void m_46747_(BlockPos pos) { if (!m_151570_(pos)) m_46745_(pos).m_8114_(pos); }
    public void m_151523_(BlockEntity be) { if (!m_151570_(be.m_58899_())) m_46745_(be.m_58899_()).m_142170_(be); }

    public void m_151525_(TickingBlockEntity ticker) { f_151512_.add(ticker); }

    /** Runs every block entity ticker, dropping the ones whose block entity is gone. */
    public void m_46463_() {
        // Every ticker runs whatever the state of its chunk, unlike the game, which ticks a block
        // entity only where block ticking is allowed at its position.
        for (TickingBlockEntity ticker : new ArrayList<>(f_151512_)) {
            if (ticker.m_142220_()) f_151512_.remove(ticker);
            else ticker.m_142224_();
        }
    }

    // ---- sounds ----

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_262808_(player, x, y, z, BuiltInRegistries.f_256894_.m_263177_(sound), source, volume, pitch, f_46441_.m_188505_());
    }

    // ---- entities ----

    protected LevelEntityGetter<Entity> m_142646_() { return entityGetter; }

    /**
     * The stored spawn is used as is, without the game's fallback to the world border centre when
     * it lies outside the border.
     */
    public BlockPos m_220360_() { // getSharedSpawnPos
        LevelData d = m_6106_();
        return new BlockPos(d.m_6789_(), d.m_6527_(), d.m_6526_());
    }
    public Entity m_6815_(int id) { return entitiesById.get(id); }

    /** addFreshEntity: a new entity, see addEntity. */
    public boolean m_7967_(Entity entity) { return addEntity(entity, false); }

    /** As the entity manager's addEntity: unless its UUID is taken or an EntityJoinLevelEvent listener cancels it. */
    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.m_213877_() || entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        entitiesByUuid.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        entity.m_141960_(new EntityInLevelCallback() {
            public void m_142472_(Entity.RemovalReason reason) {
                entitiesByUuid.remove(entity.m_20148_());
                entitiesById.remove(entity.m_19879_());
                entity.m_141960_(EntityInLevelCallback.f_156799_);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, Level.this));
            }
        });
        return true;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        // Part entities of multipart mobs are not searched in this stub, unlike the game, which
        // adds them to the result.
        return m_6443_(Entity.class, box, e -> e != except && predicate.test(e));
    }

    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity e : entitiesByUuid.values()) {
            if (clazz.isInstance(e) && e.m_20191_().m_82381_(box) && predicate.test(clazz.cast(e))) found.add(clazz.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) { return m_6443_(clazz, box, e -> !e.m_5833_()); }
}
