// Stand-in for Minecraft's Raid: ongoing until stopped (no waves of raiders in the stand-in).
package net.minecraft.world.entity.raid;

public class Raid {
    private boolean stopped;

    public void m_37774_() { stopped = true; } // stop
    public boolean m_37762_() { return stopped; } // isStopped
}
