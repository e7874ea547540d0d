// Stand-in for Minecraft's NumericTag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public final Number value;

    protected NumericTag(Number value) { this.value = value; }

    public long m_7046_() { return value.longValue(); }
    public int m_7047_() { return value.intValue(); }
    public float m_7057_() { return value.floatValue(); }
    @Override public Tag m_6426_() { return this; }
    /**
     * Number.equals makes NaN equal NaN and keeps 0.0 apart from -0.0, while Minecraft's compares
     * with ==.
     */
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.m_7060_() == m_7060_() && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
}
