// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public class Mth {
    /**
     * Exact Math.sin here, unlike Minecraft, whose sine and cosine read a precomputed table and
     * are approximate.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static float m_14154_(float v) { return Math.abs(v); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static float m_14189_(float delta, float start, float end) { return start + delta * wrap(end - start); }
    private static float wrap(float degrees) { float d = degrees % 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
}
