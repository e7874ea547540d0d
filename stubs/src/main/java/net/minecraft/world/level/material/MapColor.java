// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0);
    public static final MapColor f_283748_ = new MapColor(0x664C33);
    public static final MapColor f_283818_ = new MapColor(0x4C4C4C);
    public static final MapColor f_283906_ = new MapColor(0xA7A7A7);

    public final int f_283871_;

    /**
     * Takes only the colour, unlike Minecraft's MapColor, which also takes an id.
     */
    public MapColor(int col) { this.f_283871_ = col; }
}
