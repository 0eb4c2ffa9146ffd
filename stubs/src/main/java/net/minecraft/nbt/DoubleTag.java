// Stand-in for Minecraft's NBT DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;
    DoubleTag(double data) { this.data = data; }
    /**
     * Minecraft reuses one zero tag; this always allocates.
     */
    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }
    public byte m_7060_() { return 6; }
    public Number m_8103_() { return data; }
    public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); }
    public String toString() { return data + "d"; }
}
