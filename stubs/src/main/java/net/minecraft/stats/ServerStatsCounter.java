// Stand-in for Minecraft's ServerStatsCounter.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
    /** markAllDirty: in the game this queues every stat for the next stats packet; nothing here sends one. */
    public void m_12850_() {}
}
