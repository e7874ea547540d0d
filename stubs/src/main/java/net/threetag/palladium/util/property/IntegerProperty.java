// Stand-in for Palladium's IntegerProperty.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

public class IntegerProperty extends PalladiumProperty<Integer> {
    public IntegerProperty(String key) { super(key); }

    @Override public Integer fromJSON(JsonElement json) { return json.getAsInt(); }
}
