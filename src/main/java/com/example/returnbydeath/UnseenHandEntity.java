package com.example.returnbydeath;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

/**
 * The witch's unseen hand.
 *
 * Motion model (server-side, synced to clients):
 *   1. EXTEND (0 .. crushTick-8): the palm moves on a straight line from an anchor ~4 blocks ahead of
 *      the victim's facing to the grip point (position lerps from `anchor` to the grip point, eased).
 *   2. GRIP: if the hand closes, grip() ramps up over the 22 ticks before crushTick.
 *   3. Over the last 24 ticks the palm pulls back toward the anchor; after the duration, or once the
 *      target is gone, the entity is discarded.
 *
 * `anchor` is sent with the spawn data so clients use the same start point.
 */
public class UnseenHandEntity extends Entity implements IEntityAdditionalSpawnData {

    /**
     * These values are synced so that clients recompute the same lunge and grip from the same
     * numbers.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET   = SynchedEntityData.m_135353_(UnseenHandEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.m_135353_(UnseenHandEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_CRUSH    = SynchedEntityData.m_135353_(UnseenHandEntity.class, EntityDataSerializers.f_135028_);
    /** whether the hand closes into a grip (see grip()) */
    private static final EntityDataAccessor<Boolean> DATA_CLOSES   = SynchedEntityData.m_135353_(UnseenHandEntity.class, EntityDataSerializers.f_135035_);

    public static final int RIM_COLOR = 0x9A3CFF; // purple rim light
    /**
     * This is the distance ahead of the grip point where the lunge starts; see summon().
     */
    public static final double ANCHOR_REACH = 4.0;
    public static final double GRIP_DISTANCE = 2.4; // grip point distance in front of the target's eyes

    /** start point of the lunge, sent with the spawn data */
    private Vec3 anchor = Vec3.f_82478_;

    public UnseenHandEntity(EntityType<? extends UnseenHandEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * @param closes whether the hand closes into a grip
     */
    public static UnseenHandEntity summon(ServerPlayer target, int durationTicks, int crushAtTick, boolean closes) {
        UnseenHandEntity hand = new UnseenHandEntity(ReturnByDeath.UNSEEN_HAND.get(), target.m_9236_());
        // Data is set before the entity is added to the world, so the first sync already carries
        // it.
        hand.f_19804_.m_135381_(DATA_TARGET, target.m_19879_());
        hand.f_19804_.m_135381_(DATA_DURATION, durationTicks);
        hand.f_19804_.m_135381_(DATA_CRUSH, crushAtTick);
        hand.f_19804_.m_135381_(DATA_CLOSES, closes);
        // lunge from ~ANCHOR_REACH in front of the victim's facing, side-offset so it's not dead-center
        float yr = target.m_146908_() * 0.017453292F;
        Vec3 forward = new Vec3(-Mth.m_14031_(yr), 0, Mth.m_14089_(yr));
        Vec3 side = new Vec3(Mth.m_14089_(yr), 0, Mth.m_14031_(yr));
        // anchor = grip point + 4 blocks forward + 1.6 blocks sideways + 1.12 up.
        hand.anchor = gripPoint(target).m_82549_(forward.m_82490_(ANCHOR_REACH)).m_82549_(side.m_82490_(1.6))
                .m_82520_(0, 1.12, 0);
        // Positioned at the anchor before spawning, so the spawn position and writeSpawnData
        // agree.
        hand.m_6034_(hand.anchor.f_82479_, hand.anchor.f_82480_, hand.anchor.f_82481_);
        target.m_9236_().m_7967_(hand);
        return hand;
    }

    /**
     * Floored at 1 so a zero or negative duration still gives the retreat formula a positive
     * bound.
     */
    public int getDuration() { return Math.max(1, f_19804_.m_135370_(DATA_DURATION)); }
    public int getCrushTick() { return f_19804_.m_135370_(DATA_CRUSH); }
    public Entity getTarget() { return m_9236_().m_6815_(f_19804_.m_135370_(DATA_TARGET)); }

    /** grip ramp 0→1 over the 22 ticks before the crush tick; 0 when the hand doesn't close */
    public float grip(float partial) {
        if (!f_19804_.m_135370_(DATA_CLOSES)) return 0f;
        float t = f_19797_ + partial;
        // Worked example with crushTick 60: grip is 0 up to t = 38, 0.5 at t = 49, and 1 from t =
        // 60 on.
        return Mth.m_14036_((t - getCrushTick() + 22f) / 22f, 0f, 1f);
    }

    /**
     * How far the arm has extended, 0..1: straight-line lunge from `anchor` to the grip point over the
     * first ~(crushTick-8) ticks, then hold, pulling back over the last 24 ticks. Eased (smoothstep) so
     * the start accelerates from rest and the end decelerates.
     */
    public float extension(float partial) {
        float t = f_19797_ + partial;
        // Floored at 1 so a crushTick of 9 or less cannot divide by zero or a negative number.
        // With crushTick 60, the reach ends at t = 52.
        float reachEnd = Math.max(1f, getCrushTick() - 8f);
        float p = Mth.m_14036_(t / reachEnd, 0f, 1f);
        // Smoothstep maps 0.25 to 0.15625 and 0.5 to 0.5, so the motion is slow at both ends.
        p = p * p * (3f - 2f * p); // smoothstep ease in/out
        // pull back over the final 24 ticks
        float retreat = Mth.m_14036_((t - (getDuration() - 24f)) / 24f, 0f, 1f);
        return p * (1f - retreat);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity target = getTarget();
        // Only the server discards; clients wait for the server's removal.
        if (target == null || f_19797_ > getDuration()) {
            if (!m_9236_().f_46443_) m_146870_(); // target gone or time up
            return;
        }
        // move along the lunge from the anchor toward the grip point
        Vec3 g = gripPoint(target);
        // Uses whole-tick progress and recomputes the grip point every tick, so the palm follows a
        // moving target.
        Vec3 pos = anchor().m_165921_(g, extension(0f));
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** distance from the anchor to the current position */
    public double armLength(float partial) {
        return anchor().m_82554_(m_20182_());
    }

    public Vec3 anchor() {
        // An anchor of exactly (0,0,0) counts as unset and is replaced by the current position.
        if (anchor.equals(Vec3.f_82478_)) {
            anchor = m_20182_();
        }
        return anchor;
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        // Written in the order x, y, z; readSpawnData must read in the same order.
        buf.writeDouble(anchor.f_82479_); buf.writeDouble(anchor.f_82480_); buf.writeDouble(anchor.f_82481_);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        anchor = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** where the palm locks on: GRIP_DISTANCE along the target's view from its eyes, slightly lowered */
    private static Vec3 gripPoint(Entity target) {
        // Grip point = eye position + 2.4 blocks along the view direction, lowered by 0.18.
        return target.m_146892_().m_82549_(target.m_20252_(1.0F).m_82490_(GRIP_DISTANCE)).m_82520_(0, -0.18, 0);
    }

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82400_(12);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_TARGET, -1);
        // With these defaults (duration 100, crush 60), the grip ramps over t = 38..60 and the
        // pull-back over t = 76..100.
        f_19804_.m_135372_(DATA_DURATION, 100);
        f_19804_.m_135372_(DATA_CRUSH, 60);
        f_19804_.m_135372_(DATA_CLOSES, true); // set per spawn in summon()
    }
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public boolean m_142391_() { return false; }
    @Override public boolean m_142038_() { return true; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6097_() { return false; }
    @Override public int m_19876_() { return RIM_COLOR; } // glowing-mob outline color
    /**
     * The threshold is 64 squared, which is 4096.
     */
    @Override public boolean m_6783_(double d) { return d < 64 * 64; }
    @Override public boolean m_6469_(DamageSource s, float a) { return false; }
    /**
     * The Forge spawning packet is what carries writeSpawnData to clients. Without it, clients
     * would never receive the anchor.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
