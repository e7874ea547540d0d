// Stand-in for Palladium's ConditionSerializer.
package net.threetag.palladium.condition;

import com.google.gson.JsonObject;

import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladiumcore.registry.PalladiumRegistry;

public abstract class ConditionSerializer {
    public static final PalladiumRegistry<ConditionSerializer> REGISTRY = new PalladiumRegistry<>();

    private final PropertyManager propertyManager = new PropertyManager();

    public <T> ConditionSerializer withProperty(PalladiumProperty<T> property, T value) { this.propertyManager.register(property, value); return this; }

    public <T> T getProperty(JsonObject json, PalladiumProperty<T> property) {
        return json.has(property.getKey()) ? property.fromJSON(json.get(property.getKey())) : this.propertyManager.get(property);
    }

    public abstract Condition make(JsonObject json);
    public abstract String getDocumentationDescription();
}
