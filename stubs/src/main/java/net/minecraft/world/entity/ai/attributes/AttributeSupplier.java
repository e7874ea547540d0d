// Stand-in for Minecraft's AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values = new LinkedHashMap<>();
    public AttributeSupplier with(Attribute attribute, double value) { values.put(attribute, value); return this; }
    public boolean m_22258_(Attribute attribute) { return values.containsKey(attribute); }
    /**
     * A missing attribute gives its default here, unlike Minecraft, which throws.
     */
    public double m_22253_(Attribute attribute) { return values.getOrDefault(attribute, attribute.m_22082_()); }
}
