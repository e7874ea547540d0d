// Stand-in for Palladium's StringArrayProperty: a list of strings from a JSON array.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

public class StringArrayProperty extends PalladiumProperty<String[]> {
    public StringArrayProperty(String key) { super(key); }

    @Override public String[] fromJSON(JsonElement json) {
        return json.isJsonArray() ? json.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toArray(String[]::new) : new String[]{json.getAsString()};
    }
}
