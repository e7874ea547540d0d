// Stand-in for Minecraft's DynamicTexture.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
    public DynamicTexture(int width, int height, boolean calloc) { this(new NativeImage(width, height, calloc)); }

    public NativeImage m_117991_() { return pixels; }
    /**
     * Does nothing, whereas Minecraft uploads the pixels.
     */
    public void m_117985_() {}
}
