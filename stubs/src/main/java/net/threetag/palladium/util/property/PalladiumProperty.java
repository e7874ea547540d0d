// Stand-in for Palladium's PalladiumProperty: a named, typed value read from JSON and kept in NBT, maybe synced to the client.
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;

import net.minecraft.nbt.Tag;

public class PalladiumProperty<T> {
    private final String key;
    private SyncType syncType = SyncType.NONE;
    private String description;

    public PalladiumProperty(String key) { this.key = key; }

    public String getKey() { return this.key; }
    public SyncType getSyncType() { return this.syncType; }
    public PalladiumProperty<T> sync(SyncType syncType) { this.syncType = syncType; return this; }
    public PalladiumProperty<T> configurable(String description) { this.description = description; return this; }
    public T fromJSON(JsonElement json) { return null; }
    public Tag toNBT(T value) { return null; }
    public T fromNBT(Tag tag) { return null; }
}
