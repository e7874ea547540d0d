// Stand-in for Palladium's IntegerProperty.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public class IntegerProperty extends PalladiumProperty<Integer> {
    public IntegerProperty(String key) { super(key); }

    @Override public Integer fromJSON(JsonElement json) { return json.getAsInt(); }
    @Override public Tag toNBT(Integer value) { return IntTag.m_128679_(value); }
    @Override public Integer fromNBT(Tag tag) { return ((NumericTag) tag).m_7047_(); }
}
