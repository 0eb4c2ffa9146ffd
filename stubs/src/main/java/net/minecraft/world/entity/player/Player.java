// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    private final Inventory f_36093_ = new Inventory(this);
    private final Abilities f_36077_ = new Abilities();
    private final GameProfile f_36084_;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    protected int f_36110_; // sleepCounter
    private Pose forcedPose;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        m_20084_(profile.getId());
        f_36084_ = profile;
        f_36095_ = new InventoryMenu(f_36093_, !level.f_46443_, this);
        f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public Inventory m_150109_() { return f_36093_; }
    public Abilities m_150110_() { return f_36077_; }
    public GameProfile m_36316_() { return f_36084_; }
    public abstract boolean m_5833_(); // isSpectator
    public abstract boolean m_7500_(); // isCreative
    public void m_6915_() { f_36096_ = f_36095_; } // closeContainer
    public void m_6885_() {} // onUpdateAbilities: a server player's client is told; nothing to do here
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {} // playNotifySound: only a server player's client hears it
    public void setForcedPose(Pose pose) { forcedPose = pose; }
    public Pose getForcedPose() { return forcedPose; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot: hands and armor are inventory slots
        int i = slot.ordinal();
        return i == 0 ? f_36093_.m_36056_() : i == 1 ? f_36093_.f_35976_.get(0) : f_36093_.f_35975_.get(i - 2);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        int i = slot.ordinal();
        if (i == 0) f_36093_.f_35974_.set(f_36093_.f_35977_, stack);
        else if (i == 1) f_36093_.f_35976_.set(0, stack);
        else f_36093_.f_35975_.set(i - 2, stack);
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Only the inventory, the selected slot and the abilities are saved; the game also saves
        // experience, score, food, ender chest items and the sleep timer.
        super.m_7380_(tag);
        tag.m_128365_("Inventory", f_36093_.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", f_36093_.f_35977_);
        f_36077_.m_35945_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        m_20084_(f_36084_.getId());
        f_36093_.m_36035_(tag.m_128437_("Inventory", 10));
        f_36093_.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36077_.m_35950_(tag);
    }

    @Override
    protected void m_5907_() { // dropEquipment: the whole inventory, unless keepInventory
        super.m_5907_();
        // Items with Curse of Vanishing are dropped too; the game destroys them first.
        if (!m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) f_36093_.m_36071_();
    }

    /** drop: a dropped-item entity for the stack (the caller adds it to the level). */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        // The height is a fixed 1.32 above the feet (the standing eye height less 0.3), and no
        // velocity is set, so dropAround has no effect; the game uses the current eye height and
        // throws the item forward or scatters it at random.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        return item;
    }

    @Override
    public void m_8119_() { // tick: counts sleep up to 100 ticks (long enough to skip the night)
        if (m_5803_()) f_36110_ = Math.min(100, f_36110_ + 1);
        else if (f_36110_ > 0 && ++f_36110_ >= 110) f_36110_ = 0;
        super.m_8119_();
    }

    public boolean m_36318_() { return m_5803_() && f_36110_ >= 100; } // isSleepingLongEnough

    /** stopSleepInBed: fires PlayerWakeUpEvent, then leaves the bed. */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        // updateLevel is ignored; the game uses it to refresh the server level's list of sleeping
        // players.
        m_5796_();
        f_36110_ = wakeImmediately ? 0 : 100;
    }
}
