package com.example.returnbydeath.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Hosts the flashback and closes itself once FlashbackClient.render reports that the sequence is
 * over.
 */
public class FlashbackScreen extends Screen {

    public FlashbackScreen() {
        super(Component.m_237119_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean stillPlaying = FlashbackClient.render(graphics, f_96543_, f_96544_);
        // false once the last memory has faded to black: close this screen.
        if (!stillPlaying && f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        // Plain black fill; the memories are drawn by FlashbackClient.render.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
    }

    @Override
    public void m_7861_() {
        FlashbackClient.stop(); // replaced mid-play (e.g. by the black screen): end the playback
        super.m_7861_();
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
