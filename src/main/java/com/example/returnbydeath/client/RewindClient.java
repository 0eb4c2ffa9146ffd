package com.example.returnbydeath.client;

import net.minecraft.client.Minecraft;

public final class RewindClient {

    private RewindClient() {}

    /**
     * Shows BlackScreen until onRewind removes it or its own 15-second limit closes it.
     */
    public static void blackOut() {
        Minecraft.m_91087_().m_91152_(new BlackScreen());
    }

    public static void onRewind() {
        Minecraft mc = Minecraft.m_91087_();
        // Drop the frozen black screen so gameplay returns.
        if (mc.f_91080_ instanceof BlackScreen) {
            mc.m_91152_(null);
        }
        // Stop all sounds, then restart the cutscene voice if it is still showing.
        mc.m_91106_().m_120405_();
        // Has to come after stopping all sounds, otherwise the restarted voice would be cut off
        // immediately.
        if (mc.f_91080_ instanceof FallDeathScreen fallDeath) {
            fallDeath.playVoice();
        }
        // Reset the particle engine for the current level.
        if (mc.f_91073_ != null) {
            mc.f_91061_.m_107342_(mc.f_91073_);
        }
        // Notify the optional CoreFx integration.
        CoreFxBridge.onRewind();
    }
}
