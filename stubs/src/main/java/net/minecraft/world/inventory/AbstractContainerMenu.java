// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public void m_142503_(ItemStack stack) {}

    /** Sends changed slots to the client: the stand-in's client reads the same slots, so there is nothing to send. */
    public void m_38946_() {}
    public void m_150429_() {}
}
