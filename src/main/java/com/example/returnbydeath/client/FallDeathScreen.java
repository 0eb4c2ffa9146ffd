/*
 * Shows a black cutscene screen that starts a voice line when first initialised, then after 3.6
 * seconds plays the death sound and closes itself. Escape cannot close it, the game is not paused,
 * and its removal is logged with how long it was shown.
 */
package com.example.returnbydeath.client;

import com.example.returnbydeath.ReturnByDeath;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;

public class FallDeathScreen extends Screen {

    private static final long VOICE_MS = 3600;

    private final boolean english;
    private long startMs = -1;
    private boolean rbdPlayed = false;

    public FallDeathScreen(boolean english) {
        super(Component.m_237119_());
        this.english = english;
    }

    @Override
    protected void m_7856_() {
        if (startMs < 0) playVoice(); // init runs again on a resize: the voice plays once
    }

    /**
     * This is also called from outside to restart the voice; resetting startMs restarts the 3.6 s
     * countdown too, so closing waits for the new line.
     */
    public void playVoice() {
        startMs = System.currentTimeMillis();
        if (f_96541_ != null) {
            f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                    (english ? ReturnByDeath.WITCH_FALL_VOICE_EN : ReturnByDeath.WITCH_FALL_VOICE).get(), 1.0F));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
        long elapsed = System.currentTimeMillis() - startMs;
        // rbdPlayed makes the sound and the close happen once, even if another frame is drawn
        // before the screen is gone.
        if (elapsed >= VOICE_MS && !rbdPlayed) {
            rbdPlayed = true;
            FlashbackClient.playRbdSound();
            if (f_96541_ != null) {
                f_96541_.m_91152_(null);
            }
        }
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public void m_7861_() {
        // Logs -1 when init never ran, instead of a meaningless gap measured from the -1 start
        // time.
        long elapsed = startMs < 0 ? -1 : System.currentTimeMillis() - startMs;
        ReturnByDeath.LOGGER.info("[RBD][diag] FallDeathScreen removed after {} ms (rbdPlayed={}), replaced by {}",
                elapsed, rbdPlayed,
                f_96541_ != null && f_96541_.f_91080_ != null ? f_96541_.f_91080_.getClass().getName() : "nothing");
        super.m_7861_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
