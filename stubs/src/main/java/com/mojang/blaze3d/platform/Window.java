// Stand-in for Minecraft's Window: a window size and its automatic GUI scale, no actual window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int scale = 1; // the game's automatic scale: the largest keeping at least 320x240 GUI pixels
        while (scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        this.guiScale = scale;
    }

    public int m_85441_() { return width; }

    public int m_85442_() { return height; }

    public int m_85445_() { return (width + guiScale - 1) / guiScale; }

    public int m_85446_() { return (height + guiScale - 1) / guiScale; }
}
