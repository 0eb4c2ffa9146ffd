// Stand-in for Minecraft's NBT StringTag.
package net.minecraft.nbt;

public class StringTag implements Tag {
}
