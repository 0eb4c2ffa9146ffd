// Stand-in for Minecraft's NBT ListTag.
package net.minecraft.nbt;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    public Tag get(int i) { return null; }
    public int size() { return 0; }
}
