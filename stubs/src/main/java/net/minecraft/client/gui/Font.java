// Stand-in for Minecraft's Font: no glyphs are loaded; every glyph advances the default font's 6 pixels.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String text) { return text == null ? 0 : 6 * text.codePointCount(0, text.length()); }
}
