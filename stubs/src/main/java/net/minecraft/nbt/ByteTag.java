// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(value); }

    /**
     * Makes a new tag on each call, while Minecraft's returns one shared tag per byte value.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }
    @Override public byte m_7060_() { return 1; }
    @Override public String toString() { return value + "b"; }
}
