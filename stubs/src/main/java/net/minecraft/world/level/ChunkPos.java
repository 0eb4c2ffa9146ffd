// Stand-in for Minecraft's ChunkPos: a chunk's x/z, packed as x in the low and z in the high 32 bits.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) { this.f_45578_ = x; this.f_45579_ = z; }
    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public ChunkPos(long packed) { this((int) packed, (int) (packed >> 32)); }

    public static long m_45589_(int x, int z) { return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32; }
    public long m_45588_() { return m_45589_(f_45578_, f_45579_); }

    public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }
    public int hashCode() { return Long.hashCode(m_45588_()); }
    public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}
