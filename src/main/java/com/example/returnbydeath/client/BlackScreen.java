/*
 * Fills the whole window with opaque black every frame, ignores Escape and does not pause the
 * game. As a fallback, it closes itself on the first frame drawn more than 15 seconds after it was
 * constructed.
 */
package com.example.returnbydeath.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BlackScreen extends Screen {

    private static final long SAFETY_MS = 15_000;

    private final long startMs = System.currentTimeMillis();

    public BlackScreen() {
        super(Component.m_237119_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
        if (System.currentTimeMillis() - startMs > SAFETY_MS && f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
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
