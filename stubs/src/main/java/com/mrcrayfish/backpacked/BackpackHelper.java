// Stand-in for Backpacked's BackpackHelper: the backpacks each player wears.
package com.mrcrayfish.backpacked;

import com.mrcrayfish.backpacked.inventory.ManagementInventory;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class BackpackHelper {
    private static final Map<UUID, NonNullList<ItemStack>> WORN = new HashMap<>();

    public static NonNullList<ItemStack> getBackpacks(Player player) {
        return WORN.computeIfAbsent(player.m_20148_(), id -> NonNullList.m_122780_(ManagementInventory.getMaxEquipable(), ItemStack.f_41583_));
    }

    public static void setBackpackStack(Player player, ItemStack stack, int index) { getBackpacks(player).set(index, stack); }
}
