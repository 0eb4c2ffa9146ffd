// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    // asLong layout: x in the high 26 bits (<<38), z in the next 26 (<<12), y in the low 12.
    private static final long MASK_XZ = (1L << 26) - 1, MASK_Y = (1L << 12) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static long m_121882_(int x, int y, int z) { return (x & MASK_XZ) << 38 | (z & MASK_XZ) << 12 | (y & MASK_Y); }
    public static int m_121983_(long packed) { return (int) (packed >> 38); }
    public static int m_122008_(long packed) { return (int) (packed << 52 >> 52); }
    public static int m_122015_(long packed) { return (int) (packed << 26 >> 38); }
    public static BlockPos m_122022_(long packed) { return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed)); }
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }

    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122436_().m_123341_(), d.m_122436_().m_123342_(), d.m_122436_().m_123343_()); }
    public BlockPos m_7494_() { return m_121945_(Direction.UP); }
    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); }
    public BlockPos m_7949_() { return this; }

    /**
     * A list of separate positions comes back here, with z changing fastest; the game gives a lazy
     * iterable that reuses one mutable position, with x changing fastest.
     */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        List<BlockPos> all = new ArrayList<>();
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) all.add(new BlockPos(x, y, z));
        return all;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos m_122178_(int x, int y, int z) { m_142451_(x); m_142448_(y); m_142443_(z); return this; }
        public MutableBlockPos m_122188_(long packed) { return m_122178_(m_121983_(packed), m_122008_(packed), m_122015_(packed)); }
        public MutableBlockPos m_122159_(Vec3i v, Direction d) {
            Vec3i n = d.m_122436_();
            return m_122178_(v.m_123341_() + n.m_123341_(), v.m_123342_() + n.m_123342_(), v.m_123343_() + n.m_123343_());
        }
        public BlockPos m_7949_() { return new BlockPos(m_123341_(), m_123342_(), m_123343_()); }
    }
}
