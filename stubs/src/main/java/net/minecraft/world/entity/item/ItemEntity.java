// Stand-in for Minecraft's ItemEntity (with Forge's lifespan and ItemExpireEvent).
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemExpireEvent;

public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay, health = 5;
    private UUID thrower, owner;
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20256_(new Vec3(f_19796_.m_188501_() * 0.2 - 0.1, 0.2, f_19796_.m_188501_() * 0.2 - 0.1));
        m_32045_(stack);
    }

    /**
     * Defines no synched data: this stub keeps the stack in a plain field, where the game's
     * ItemEntity keeps it in a synched data slot.
     */
    @Override protected void m_8097_() {}

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { this.item = stack; }
    public void m_32010_(int ticks) { this.pickupDelay = ticks; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (m_213877_()) return;
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is a fixed 0.6 here, while the game reads the friction of the block
        // below the item.
        double friction = m_20096_() ? 0.6 * 0.98 : 0.98;
        Vec3 m = m_20184_();
        m_20256_(new Vec3(m.f_82479_ * friction, m.f_82480_ * 0.98, m.f_82481_ * friction));
        if (age != -32768) age++;
        if (!m_9236_().m_5776_() && age >= lifespan) {
            // Extra life starts at the fixed 6000 here, while Forge starts it at the held item's
            // own entity lifespan.
            ItemExpireEvent event = new ItemExpireEvent(this, LIFETIME);
            if (!MinecraftForge.EVENT_BUS.post(event)) m_146870_();
            else lifespan += event.getExtraLife();
        }
        if (item.m_41619_() && !m_213877_()) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().m_5776_()) return false;
        health = (int) (health - amount);
        if (health <= 0) m_146870_();
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (owner != null) tag.m_128362_("Owner", owner);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        health = tag.m_128448_("Health");
        age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
