// Stand-in for Minecraft's Screen: keeps its size and client; drawing is a no-op.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {}

    /** init(Minecraft, width, height): called by Minecraft.setScreen. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // The game posts Forge's ScreenEvent.Init around this; not here.
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public void m_280273_(GuiGraphics graphics) {}

    public boolean m_6913_() { return true; }

    public boolean m_7043_() { return true; }

    public void m_7861_() {}
}
