/*
 * Saves and restores the backpack stacks a player has equipped through the Backpacked mod's
 * helper, which is located by reflection so the mod is not needed at compile time. resolve() fills
 * the shared static Method fields once, and both capture() and restore() call it first and return
 * early when the method they need is still null. capture() turns the list from getBackpacks into a
 * "backpacks" ListTag, and restore() writes each entry back by slot index through
 * setBackpackStack.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Method;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Backpacked: the equipped backpack stacks are read and written through the
 * mod's BackpackHelper via reflection. Each slot is stored as one compound
 * in the "backpacks" list (an empty compound for an empty slot), and restored
 * in index order.
 */
public class BackpackedSnapshot implements IStorageSnapshot {

    private static final String HELPER_CLASS   = "com.mrcrayfish.backpacked.BackpackHelper";
    private static final String MANAGEMENT_INV = "com.mrcrayfish.backpacked.inventory.ManagementInventory";

    /**
     * Null until the first isApplicable call; after that it caches the loaded-mod check for the
     * rest of the run.
     */
    private static Boolean modPresent = null;

    private static Method mGetBackpacks;
    private static Method mSetBackpackStack;
    private static Method mGetMaxEquipable;
    /**
     * Set before the lookups run, so a failed lookup is never retried and the affected Method
     * fields stay null for every later call.
     */
    private static boolean resolved = false;

    @Override public String name() { return "Backpacked"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) modPresent = ModList.get().isLoaded("backpacked");
        return modPresent;
    }

    /**
     * Synchronized so that concurrent first calls run the lookups only once. If
     * ManagementInventory is missing, the two helper methods found before it stay set and only
     * mGetMaxEquipable is left null.
     */
    private static synchronized void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            Class<?> helper = Class.forName(HELPER_CLASS);
            mGetBackpacks   = helper.getMethod("getBackpacks", Player.class);
            mSetBackpackStack = helper.getMethod(
                    "setBackpackStack", Player.class, ItemStack.class, int.class);

            Class<?> mgmt = Class.forName(MANAGEMENT_INV);
            mGetMaxEquipable = mgmt.getMethod("getMaxEquipable");
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Backpacked] Could not resolve API, integration disabled: {}", t.toString());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        if (mGetBackpacks == null) return null;
        try {
            // Invoked with a null receiver, so getBackpacks is treated as static; the cast assumes
            // it returns a NonNullList of stacks.
            NonNullList<ItemStack> backpacks = (NonNullList<ItemStack>) mGetBackpacks.invoke(null, player);
            ListTag list = new ListTag();
            for (ItemStack stack : backpacks) {
                CompoundTag t = new CompoundTag();
                if (!stack.m_41619_()) stack.m_41739_(t);
                list.add(t);
            }
            // Returns null rather than an empty tag when the player has no backpack slots at all.
            if (list.isEmpty()) return null;
            CompoundTag root = new CompoundTag();
            root.m_128365_("backpacks", list);
            return root;
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Backpacked] capture failed: {}", t.toString());
            return null;
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        if (mSetBackpackStack == null) return;
        try {
            ListTag list = data.m_128437_("backpacks", 10 /* COMPOUND */);
            // The slot count comes from getMaxEquipable when it resolved, otherwise from the saved
            // list. Example: 3 saved entries with a max of 4 writes entries 0 to 2 and the
            // f_41583_ stack into slot 3; saved entries at or past max are dropped.
            int max = mGetMaxEquipable != null
                    ? (Integer) mGetMaxEquipable.invoke(null)
                    : list.size();
            for (int i = 0; i < max; i++) {
                ItemStack stack = (i < list.size() && !list.m_128728_(i).m_128456_())
                        ? ItemStack.m_41712_(list.m_128728_(i))
                        : ItemStack.f_41583_;
                // Every index below max is written, so all equipable slots are overwritten and not
                // only those that had a saved stack.
                mSetBackpackStack.invoke(null, player, stack, i);
            }
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Backpacked] restore failed: {}", t.toString());
        }
    }
}
