// Stand-in for Minecraft's NBT ListTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }
    public ListTag() { this(new ArrayList<>(), (byte) 0); }

    public byte m_7060_() { return 9; }
    public byte m_7264_() { return type; }
    public int size() { return list.size(); }
    public Tag get(int i) { return list.get(i); }

    /**
     * Only add changes the list here: set and remove fall to AbstractList and throw
     * UnsupportedOperationException, while the game's ListTag supports both and clears the element
     * type once the list is empty.
     */
    public void add(int i, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of %d", tag.m_7060_(), type));
        list.add(i, tag);
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == 0) return false;
        if (type == 0) type = tag.m_7060_();
        return type == tag.m_7060_();
    }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag d ? d.m_7061_() : 0.0D;
    }

    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag f ? f.m_7057_() : 0.0F;
    }

    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag tag = list.get(i);
        return tag.m_7060_() == 8 ? tag.m_7916_() : tag.toString();
    }

    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    public void m_6434_(DataOutput out) throws IOException {
        type = list.isEmpty() ? 0 : list.get(0).m_7060_();
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    public String toString() { return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
