// Stand-in for Backpacked's ManagementInventory: how many backpacks a player may wear at once.
package com.mrcrayfish.backpacked.inventory;

public class ManagementInventory {
    public static int getMaxEquipable() { return 3; }
}
