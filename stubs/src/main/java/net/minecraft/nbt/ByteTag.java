// Stand-in for Minecraft's NBT ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;
    ByteTag(byte data) { this.data = data; }
    /**
     * New tag per call; Minecraft returns cached shared tags.
     */
    public static ByteTag m_128266_(byte data) { return new ByteTag(data); }
    public static ByteTag m_128273_(boolean b) { return new ByteTag((byte) (b ? 1 : 0)); }
    public byte m_7060_() { return 1; }
    public Number m_8103_() { return data; }
    public void m_6434_(DataOutput out) throws IOException { out.writeByte(data); }
    public String toString() { return data + "b"; }
}
