// Stand-in for Minecraft's ChestBlockEntity: 27 slots, or a loot table (with seed) not yet rolled.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private NonNullList<ItemStack> f_59073_ = NonNullList.m_122780_(27, ItemStack.f_41583_);
    protected ResourceLocation f_59605_;
    protected long f_59606_;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58918_, pos, state); }

    public int m_6643_() { return 27; }
    /**
     * Reading or setting a slot here leaves a pending loot table unrolled, unlike the game's
     * chest, which first fills itself from that table.
     */
    public ItemStack m_8020_(int slot) { return f_59073_.get(slot); }

    public void m_6836_(int slot, ItemStack stack) {
        f_59073_.set(slot, stack);
        m_6596_();
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        f_59073_ = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
        if (tag.m_128425_("LootTable", 8)) {
            f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
            f_59606_ = tag.m_128454_("LootTableSeed");
            return;
        }
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag item = list.m_128728_(i);
            int slot = item.m_128445_("Slot") & 255;
            if (slot < f_59073_.size()) f_59073_.set(slot, ItemStack.m_41712_(item));
        }
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (f_59605_ != null) {
            tag.m_128359_("LootTable", f_59605_.toString());
            if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
            return;
        }
        ListTag list = new ListTag();
        for (int i = 0; i < f_59073_.size(); i++) {
            if (f_59073_.get(i).m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128344_("Slot", (byte) i);
            list.add(f_59073_.get(i).m_41739_(item));
        }
        tag.m_128365_("Items", list);
    }
}
