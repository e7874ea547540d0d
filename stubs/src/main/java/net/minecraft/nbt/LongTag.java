// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) { super(value); }

    /**
     * Makes a new tag on each call, while Minecraft's shares cached tags for small values.
     */
    public static LongTag m_128882_(long value) { return new LongTag(value); }
    @Override public byte m_7060_() { return 4; }
    @Override public String toString() { return value + "L"; }
}
