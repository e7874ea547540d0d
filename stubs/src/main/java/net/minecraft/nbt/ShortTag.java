// Stand-in for Minecraft's ShortTag.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) { super(value); }

    /**
     * Makes a new tag on each call, while Minecraft's shares cached tags for small values.
     */
    public static ShortTag m_129258_(short value) { return new ShortTag(value); }
    @Override public byte m_7060_() { return 2; }
    @Override public String toString() { return value + "s"; }
}
