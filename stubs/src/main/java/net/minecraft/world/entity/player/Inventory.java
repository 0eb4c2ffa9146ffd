// Stand-in for Minecraft's Inventory: 36 main slots, 4 armor, 1 offhand; saved as the "Inventory" list with "Slot" bytes.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_; // selected hotbar slot
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; } // getSelected

    public int m_6643_() { return 41; } // getContainerSize: items, then armor, then offhand

    public ItemStack m_8020_(int slot) { // getItem
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) { // setItem
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) { list.set(slot, stack); return; }
            slot -= list.size();
        }
    }

    public void m_6596_() {} // setChanged: nothing counts inventory changes here

    public ItemStack m_7407_(int slot, int count) { // removeItem
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() || count <= 0 ? ItemStack.f_41583_ : stack.m_41620_(count);
    }

    /** add: merges into matching stacks (selected slot and offhand first), then the first empty main slot. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        int[] order = new int[38];
        order[0] = f_35977_;
        order[1] = 40;
        for (int i = 0; i < 36; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack s = m_8020_(slot);
            if (s.m_41619_() || !ItemStack.m_150942_(s, stack)) continue;
            int n = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
            if (n > 0) { s.m_41769_(n); stack.m_41774_(n); }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            // An empty slot takes the whole remaining stack here, even past the item's maximum
            // stack size; the game fills a slot only up to that maximum and moves on to the next
            // one.
            if (f_35974_.get(i).m_41619_()) { f_35974_.set(i, stack.m_41777_()); stack.m_41764_(0); }
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        return stack.m_41613_() < before;
    }

    /** removeFromSelected: one item, or the whole stack. */
    public ItemStack m_182403_(boolean all) {
        ItemStack s = m_36056_();
        return s.m_41619_() ? ItemStack.f_41583_ : m_7407_(f_35977_, all ? s.m_41613_() : 1);
    }

    /** dropAll: every stack leaves as a dropped item (death). */
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).m_41619_()) continue;
                f_35978_.m_7197_(list.get(i), true, false);
                list.set(i, ItemStack.f_41583_);
            }
        }
    }

    public void m_36006_(Inventory other) { // replaceWith
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    public ListTag m_36026_(ListTag list) { // save
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            s.m_41739_(tag);
            list.add(tag);
        }
        return list;
    }

    public void m_36035_(ListTag list) { // load
        compartments.forEach(NonNullList::clear);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(tag);
            if (s.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, s);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, s);
            else if (slot == 150) f_35976_.set(0, s);
        }
    }
}
