// Stand-in for Minecraft's NativeImage: the pixels live in a Java array instead of native memory.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) { this(Format.RGBA, width, height, useCalloc); }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public Format m_85102_() { return format; }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    /** resizeSubRectTo: scales the rectangle (x, y, w, h) of this image into the whole of {@code dest}. */
    public void m_85034_(int x, int y, int w, int h, NativeImage dest) {
        if (pixels == null || dest.pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (dest.format != format) throw new UnsupportedOperationException("resizeSubRectTo only works for images of the same format.");
        for (int dy = 0; dy < dest.height; dy++)
            for (int dx = 0; dx < dest.width; dx++)
                dest.pixels[dy * dest.width + dx] = pixels[(y + dy * h / dest.height) * width + x + dx * w / dest.width];
    }

    public void close() { pixels = null; }

    public enum Format { RGBA }
}
