// Stand-in for Mojang's NativeImage (blaze3d): pixels kept in an int array, ABGR like the game's RGBA format.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * Format and calloc are ignored and pixels live in a Java array, unlike the game, which
     * allocates native memory.
     */
    public NativeImage(Format format, int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public NativeImage(int width, int height, boolean calloc) { this(Format.RGBA, width, height, calloc); }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                out.pixels[y * out.width + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        return out;
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public int m_84985_(int x, int y) { return pixels[y * width + x]; }
    public void m_84988_(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
    public void m_85045_(int level, boolean opaque) {}
    /**
     * Frees nothing, unlike the game, which releases the native buffer.
     */
    @Override public void close() {}

    public enum Format { RGBA }
}
