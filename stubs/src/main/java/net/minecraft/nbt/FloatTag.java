// Stand-in for Minecraft's NBT FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;
    FloatTag(float data) { this.data = data; }
    /**
     * Minecraft reuses one zero tag; this always allocates.
     */
    public static FloatTag m_128566_(float data) { return new FloatTag(data); }
    public byte m_7060_() { return 5; }
    public Number m_8103_() { return data; }
    public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); }
    public String toString() { return data + "f"; }
}
