// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public class Mth {
    /**
     * Minecraft's Mth takes sine and cosine from a lookup table, so these exact Math values can
     * differ slightly from the game's.
     */
    public static float m_14031_(float f) { return (float) Math.sin(f); }
    public static float m_14089_(float f) { return (float) Math.cos(f); }
    public static int m_14143_(float f) { return (int) Math.floor(f); }
    public static int m_14107_(double d) { return (int) Math.floor(d); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
}
