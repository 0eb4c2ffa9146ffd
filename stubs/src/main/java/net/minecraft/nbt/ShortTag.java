// Stand-in for Minecraft's NBT ShortTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;
    ShortTag(short data) { this.data = data; }
    /**
     * Always allocates; Minecraft caches small values.
     */
    public static ShortTag m_129258_(short data) { return new ShortTag(data); }
    public byte m_7060_() { return 2; }
    public Number m_8103_() { return data; }
    public void m_6434_(DataOutput out) throws IOException { out.writeShort(data); }
    public String toString() { return data + "s"; }
}
