// Stand-in for Minecraft's NBT LongArrayTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] data;
    public LongArrayTag(long[] data) { this.data = data; }
    public long[] m_128851_() { return data; }
    public byte m_7060_() { return 12; }
    public Tag m_6426_() { return new LongArrayTag(data.clone()); }
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(data, t.data); }
    public int hashCode() { return Arrays.hashCode(data); }
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return sb.append(']').toString();
    }
}
