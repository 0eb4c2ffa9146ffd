// Stand-in for Minecraft's Mob (target with Forge's LivingChangeTargetEvent, goals, navigation, sensing, equipment).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final Sensing sensing = new Sensing(this);
    private final ItemStack[] equipment = new ItemStack[EquipmentSlot.values().length];
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        java.util.Arrays.fill(equipment, ItemStack.f_41583_);
    }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public PathNavigation m_21573_() { return navigation; }
    public Sensing m_21574_() { return sensing; }
    public boolean m_21525_() { return noAi; }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return equipment[slot.ordinal()]; }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment[slot.ordinal()] = stack; }

    /** AI (goals on every other tick, as the game does) and movement: navigation steps plus gravity. */
    @Override
    public void m_8107_() {
        if (m_9236_().m_5776_() || noAi) return;
        if ((m_9236_().m_7654_().m_129921_() + m_19879_()) % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        navigation.m_7638_();
        Vec3 m = m_20184_().m_82520_(0, m_20068_() ? 0 : -0.08, 0);
        m_6478_(MoverType.SELF, m);
        // Ground friction is fixed at 0.546 here, while the game multiplies the slipperiness of
        // the block underfoot (0.6 for most blocks) by 0.91, so ice or slime slows a mob here like
        // ordinary ground.
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20256_(new Vec3(m.f_82479_ * friction, m_20096_() ? 0 : m.f_82480_ * 0.98, m.f_82481_ * friction));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only armor, hand items and NoAI are saved here; the game's Mob also saves drop chances,
        // CanPickUpLoot, PersistenceRequired, LeftHanded and the leash.
        super.m_7380_(tag);
        tag.m_128365_("ArmorItems", stacks(2, 6));
        tag.m_128365_("HandItems", stacks(0, 2));
        if (noAi) tag.m_128379_("NoAI", true);
    }

    private ListTag stacks(int from, int to) {
        ListTag list = new ListTag();
        for (int i = from; i < to; i++) list.add(equipment[i].m_41619_() ? new CompoundTag() : equipment[i].m_41739_(new CompoundTag()));
        return list;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag armor = tag.m_128437_("ArmorItems", 10), hands = tag.m_128437_("HandItems", 10);
        for (int i = 0; i < armor.size() && i < 4; i++) equipment[2 + i] = ItemStack.m_41712_(armor.m_128728_(i));
        for (int i = 0; i < hands.size() && i < 2; i++) equipment[i] = ItemStack.m_41712_(hands.m_128728_(i));
        noAi = tag.m_128471_("NoAI");
    }
}
