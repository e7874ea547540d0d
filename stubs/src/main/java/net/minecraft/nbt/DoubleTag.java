// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(value); }

    /**
     * Makes a new tag on each call, while Minecraft's shares one tag for zero.
     */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }
    @Override public byte m_7060_() { return 6; }
    @Override public String toString() { return value + "d"; }
}
