// Stand-in for Minecraft's NBT LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;
    LongTag(long data) { this.data = data; }
    /**
     * Always allocates; Minecraft caches small values.
     */
    public static LongTag m_128882_(long data) { return new LongTag(data); }
    public byte m_7060_() { return 4; }
    public Number m_8103_() { return data; }
    public void m_6434_(DataOutput out) throws IOException { out.writeLong(data); }
    public String toString() { return data + "L"; }
}
