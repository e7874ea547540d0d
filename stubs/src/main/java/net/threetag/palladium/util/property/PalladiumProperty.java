// Stand-in for Palladium's PalladiumProperty.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

public class PalladiumProperty<T> {
    private final String key;
    private SyncType syncType = SyncType.NONE;
    private String description;

    public PalladiumProperty(String key) { this.key = key; }

    public String getKey() { return this.key; }
    public PalladiumProperty<T> sync(SyncType syncType) { this.syncType = syncType; return this; }
    public PalladiumProperty<T> configurable(String description) { this.description = description; return this; }
    public T fromJSON(JsonElement json) { return null; }
}
