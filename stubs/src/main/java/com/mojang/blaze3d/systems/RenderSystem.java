// Stand-in for Mojang's RenderSystem (blaze3d).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
    public static float[] getShaderColor() { return shaderColor; }
    public static void enableBlend() {}
    /**
     * Checks no thread, unlike the game, which throws when called off the render thread.
     */
    public static void assertOnRenderThread() {}
    public static void bindTexture(int id) {}
}
