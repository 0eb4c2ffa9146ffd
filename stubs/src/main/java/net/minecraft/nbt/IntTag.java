// Stand-in for Minecraft's NBT IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;
    IntTag(int data) { this.data = data; }
    /**
     * New tag per call; Minecraft caches small values.
     */
    public static IntTag m_128679_(int data) { return new IntTag(data); }
    public byte m_7060_() { return 3; }
    public Number m_8103_() { return data; }
    public void m_6434_(DataOutput out) throws IOException { out.writeInt(data); }
    public String toString() { return data + ""; }
}
