// Stand-in for Minecraft's NBT StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;
    private StringTag(String data) { this.data = data; }
    public static StringTag m_129297_(String data) { return new StringTag(data); }
    public byte m_7060_() { return 8; }
    public Tag m_6426_() { return this; }
    public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }
    public String m_7916_() { return data; }
    public boolean equals(Object o) { return o instanceof StringTag t && data.equals(t.data); }
    public int hashCode() { return data.hashCode(); }
    public String toString() { return m_129303_(data); }

    /** quoteAndEscape: the SNBT form of a string. */
    public static String m_129303_(String s) {
        // Always double quotes here; the game uses single ones if the first quote inside is
        // double.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
