// Stand-in for Palladium's FloatProperty.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public class FloatProperty extends PalladiumProperty<Float> {
    public FloatProperty(String key) { super(key); }

    @Override public Float fromJSON(JsonElement json) { return json.getAsFloat(); }
    @Override public Tag toNBT(Float value) { return FloatTag.m_128566_(value); }
    @Override public Float fromNBT(Tag tag) { return ((NumericTag) tag).m_7057_(); }
}
