// Stand-in for Minecraft's RandomSource (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long m_188505_();
    int m_188503_(int bound);
    float m_188501_();

    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public long m_188505_() { return random.nextLong(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public float m_188501_() { return random.nextFloat(); }
        };
    }
}
