// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) { super(value); }

    /**
     * Makes a new tag on each call, while Minecraft's shares cached tags for small values.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
    @Override public byte m_7060_() { return 3; }
    @Override public String toString() { return value + ""; }
}
