// Stand-in for Palladium's PropertyManager.
package net.threetag.palladium.util.property;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyManager {
    private final Map<PalladiumProperty<?>, Object> values = new LinkedHashMap<>();

    public <T> void register(PalladiumProperty<T> property, T value) { this.values.put(property, value); }
    public boolean isRegistered(PalladiumProperty<?> property) { return this.values.containsKey(property); }
    @SuppressWarnings("unchecked")
    public <T> T get(PalladiumProperty<T> property) { return (T) this.values.get(property); }
    public void set(PalladiumProperty<?> property, Object value) { if (this.values.containsKey(property)) this.values.put(property, value); }
    public Map<PalladiumProperty<?>, Object> getPropertyValues() { return this.values; }

    public PalladiumProperty<?> getPropertyByName(String name) {
        for (PalladiumProperty<?> property : this.values.keySet()) if (property.getKey().equals(name)) return property;
        return null;
    }
}
