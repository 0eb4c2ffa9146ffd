// Stand-in for Minecraft's SectionPos (only its coordinate helpers are used).
package net.minecraft.core;

import net.minecraft.util.Mth;

public class SectionPos {
    public static int m_123171_(int blockCoord) { return blockCoord >> 4; }
    public static int m_235865_(double blockCoord) { return Mth.m_14107_(blockCoord) >> 4; }
}
