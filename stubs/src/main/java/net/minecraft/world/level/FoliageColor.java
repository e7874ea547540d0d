// Stand-in for Minecraft's FoliageColor.
package net.minecraft.world.level;

public class FoliageColor {
    /**
     * Fixed colour with both arguments ignored; vanilla samples the foliage colour map.
     */
    public static int m_46107_(double temperature, double downfall) { return 0x48B518; }
    public static int m_220346_() { return 0xFF92C648; }
}
