// Stand-in for Minecraft's Entity (with Forge's persistent data, capabilities, captured drops and multipart hooks).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.entity.PartEntity;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private AABB bb;
    protected boolean f_19861_;
    public float f_19789_;
    public boolean f_19794_;
    public int f_19797_;
    public int f_19802_;
    private int remainingFireTicks, airSupply = 300;
    private boolean invulnerable, silent, noGravity, glowing, wasTouchingWater, wasEyeInWater;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    protected UUID f_19820_ = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.f_156799_;
    private CompoundTag persistentData;
    private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
        this.gatherCapabilities();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return f_19820_; }
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    public Level m_9236_() { return level; }
    protected void m_284535_(Level level) { this.level = level; }
    public void m_141960_(EntityInLevelCallback callback) { this.levelCallback = callback; }
    public RandomSource m_217043_() { return f_19796_; }
    /**
     * Builds a fresh DamageSources on each call, where the game hands back the level's shared one.
     */
    public DamageSources m_269291_() { return new DamageSources(level.m_9598_()); }

    // ---- position, motion, rotation ----
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type.m_20678_() / 2F;
        bb = new AABB(x - w, y, z - w, x + w, y + type.m_20679_(), z + w);
    }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
    }
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public AABB m_20191_() { return bb; }
    public AABB m_6921_() { return m_20191_(); }
    public float m_20192_() { return type.m_20679_() * 0.85F; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20186_() + m_20192_(), m_20189_()); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public void m_5616_(float yHeadRot) {}
    public double m_20280_(Entity other) { return position.m_82557_(other.position); }

    /**
     * The partial-tick argument is ignored and the current rotation is always used, while the game
     * blends the previous and current rotation for values below 1.
     */
    public Vec3 m_20252_(float partial) {
        float pitch = m_146909_() * ((float) Math.PI / 180F), yaw = -m_146908_() * ((float) Math.PI / 180F);
        float cy = Mth.m_14089_(yaw), sy = Mth.m_14031_(yaw), cp = Mth.m_14089_(pitch), sp = Mth.m_14031_(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    /** Moves by {@code delta}, stopping on non-air blocks (full-block collision), then updates fall state. */
    public void m_6478_(MoverType mover, Vec3 delta) {
        if (f_19794_) { m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_); return; }
        double x = m_20185_() + delta.f_82479_, y = m_20186_() + delta.f_82480_, z = m_20189_() + delta.f_82481_;
        // A blocked target cancels both horizontal axes at once, while the game resolves each axis
        // on its own so the entity can slide along a wall.
        if (solidAt(x, m_20186_(), z)) { x = m_20185_(); z = m_20189_(); }
        boolean landed = false;
        // Only downward movement is checked against blocks, so rising motion passes through
        // ceilings that the game would stop.
        if (delta.f_82480_ < 0) {
            for (int by = Mth.m_14107_(m_20186_() - 1.0E-6); by >= Mth.m_14107_(y); by--) {
                if (by + 1 <= m_20186_() + 1.0E-6 && solidAt(x, by, z)) { y = by + 1; landed = true; break; }
            }
        }
        m_6034_(x, y, z);
        f_19861_ = landed || (delta.f_82480_ == 0 && solidAt(x, y - 0.2, z));
        if (f_19861_) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0;
            if (landed) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        } else if (delta.f_82480_ < 0) f_19789_ -= (float) delta.f_82480_;
    }

    private boolean solidAt(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // Any non-air block without fluid counts as a full solid cube, so blocks with no collision
        // shape, such as grass, still stop movement here, unlike the game.
        return !level.m_8055_(pos).m_60795_() && level.m_6425_(pos).m_76178_();
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    // ---- state flags ----
    public boolean m_20096_() { return f_19861_; }
    public boolean m_20069_() { return wasTouchingWater; }
    public boolean m_5842_() { return wasEyeInWater && wasTouchingWater; }
    public boolean m_6060_() { return !type.m_20672_() && remainingFireTicks > 0; }
    public void m_20095_() { remainingFireTicks = 0; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * The source is ignored, so invulnerability blocks all damage, while in the game damage types
     * that bypass invulnerability still apply.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20068_() { return noGravity; }
    public boolean m_142038_() { return glowing; }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6097_() { return false; }
    public int m_19876_() { return 0xFFFFFF; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6783_(double distSqr) {
        AABB b = m_20191_();
        double size = (b.f_82291_ - b.f_82288_ + b.f_82292_ - b.f_82289_ + b.f_82293_ - b.f_82290_) / 3.0 * 64.0;
        return distSqr < size * size;
    }

    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    // ---- ticking ----
    public void m_8119_() { m_6075_(); }

    public void m_6075_() {
        BlockPos feet = m_20183_();
        wasTouchingWater = !level.m_6425_(feet).m_76178_();
        wasEyeInWater = !level.m_6425_(BlockPos.m_274561_(m_20185_(), m_146892_().f_82480_, m_20189_())).m_76178_();
        f_19861_ = solidAt(m_20185_(), m_20186_() - 0.2, m_20189_());
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (m_20186_() < level.m_141937_() - 64) m_146870_();
    }

    // ---- removal ----
    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }
    public void m_146912_() { removalReason = null; } // unsetRemoved
    public final void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        new ArrayList<>(passengers).forEach(Entity::m_8127_);
        levelCallback.m_142472_(reason);
    }

    public boolean m_142391_() { return (removalReason == null || removalReason.m_146966_()) && !m_20159_(); }

    // ---- riding ----
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored and nothing refuses mounting an entity that already rides this
        // one, while the game checks canRide and refuses such loops.
        if (vehicle == this.vehicle || vehicle == this) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }
    public Entity m_20202_() { return vehicle; }
    /** getIndirectPassengers: the passengers, theirs, and so on. */
    public Iterable<Entity> m_146897_() {
        List<Entity> all = new ArrayList<>();
        for (Entity p : passengers) { all.add(p); p.m_146897_().forEach(all::add); }
        return all;
    }
    public boolean m_20159_() { return vehicle != null; }

    // ---- NBT ----
    public boolean m_20223_(CompoundTag tag) { return !m_20159_() && m_20086_(tag); }

    public boolean m_20086_(CompoundTag tag) {
        if (removalReason != null && !removalReason.m_146966_()) return false;
        ResourceLocation key = EntityType.m_20613_(type);
        if (!type.m_20584_() || key == null) return false;
        tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    /**
     * Leaves out keys the game also writes, among them PortalCooldown, CustomName, TicksFrozen and
     * HasVisualFire.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rot = new ListTag();
        rot.add(FloatTag.m_128566_(yRot));
        rot.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128376_("Air", (short) airSupply);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (silent) tag.m_128379_("Silent", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowing) tag.m_128379_("Glowing", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            tags.forEach(t -> list.add(StringTag.m_129297_(t)));
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        if (!passengers.isEmpty()) {
            ListTag list = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                if (p.m_20086_(pt)) list.add(pt);
            }
            if (!list.isEmpty()) tag.m_128365_("Passengers", list);
        }
        return tag;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }

    /**
     * Reads none of the keys the save leaves out, such as PortalCooldown or CustomName, which the
     * game's load restores.
     */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6), motion = tag.m_128437_("Motion", 6), rot = tag.m_128437_("Rotation", 5);
        double dx = motion.m_128772_(0), dy = motion.m_128772_(1), dz = motion.m_128772_(2);
        deltaMovement = new Vec3(Math.abs(dx) > 10 ? 0 : dx, Math.abs(dy) > 10 ? 0 : dy, Math.abs(dz) > 10 ? 0 : dz);
        double x = pos.m_128772_(0), y = pos.m_128772_(1), z = pos.m_128772_(2);
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) throw new IllegalStateException("Entity has invalid position");
        m_7678_(Math.max(-3.0000512E7, Math.min(x, 3.0000512E7)), Math.max(-2.0E7, Math.min(y, 2.0E7)),
                Math.max(-3.0000512E7, Math.min(z, 3.0000512E7)), rot.m_128775_(0), rot.m_128775_(1));
        m_5616_(yRot);
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128448_("Air");
        f_19861_ = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        silent = tag.m_128471_("Silent");
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128425_("ForgeCaps", 10)) deserializeCaps(tag.m_128469_("ForgeCaps"));
        if (tag.m_128425_("Tags", 9)) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        }
        m_7378_(tag);
    }

    // ---- Forge additions ----
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public boolean isMultipartEntity() { return false; }
    public PartEntity<?>[] getParts() { return null; }
    public Collection<ItemEntity> captureDrops() { return captureDrops; }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    public boolean equals(Object o) { return o instanceof Entity e && e.id == id; }
    public int hashCode() { return id; }

    public enum RemovalReason {
        /**
         * UNLOADED_TO_CHUNK, the game's only reason that keeps the entity saveable, is absent, so
         * a removed entity never saves here.
         */
        KILLED(true, false), DISCARDED(true, false), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
    }
}
