// Stand-in for Mojang's Window (blaze3d).
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed sizes here; the real Window computes them from the framebuffer.
     */
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public long m_85439_() { return 0L; }
}
