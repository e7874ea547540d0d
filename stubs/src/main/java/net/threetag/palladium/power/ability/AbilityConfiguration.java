// Stand-in for Palladium's AbilityConfiguration.
package net.threetag.palladium.power.ability;

import java.util.Map;

import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

public class AbilityConfiguration {
    private final String id;
    private final Ability ability;
    private final PropertyManager propertyManager = new PropertyManager();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AbilityConfiguration(String id, Ability ability) {
        this.id = id;
        this.ability = ability;
        for (Map.Entry<PalladiumProperty<?>, Object> e : ability.getPropertyManager().getPropertyValues().entrySet()) this.propertyManager.register((PalladiumProperty) e.getKey(), e.getValue());
    }

    public String getId() { return this.id; }
    public Ability getAbility() { return this.ability; }
    public PropertyManager getPropertyManager() { return this.propertyManager; }
    public <T> T get(PalladiumProperty<T> property) { return this.propertyManager.get(property); }
}
