// Stand-in for Minecraft's NBT CompoundTag.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
