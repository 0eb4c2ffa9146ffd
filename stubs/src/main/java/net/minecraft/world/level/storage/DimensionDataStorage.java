// Stand-in for Minecraft's DimensionDataStorage.
package net.minecraft.world.level.storage;

public class DimensionDataStorage {
}
