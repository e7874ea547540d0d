// Stand-in for Palladium's AbilityInstance.
package net.threetag.palladium.power.ability;

import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

public class AbilityInstance {
    private final AbilityConfiguration configuration;
    private final IPowerHolder holder;
    private final PropertyManager propertyManager = new PropertyManager();
    private boolean enabled;

    public AbilityInstance(AbilityConfiguration configuration, IPowerHolder holder) { this.configuration = configuration; this.holder = holder; }

    public AbilityConfiguration getConfiguration() { return this.configuration; }
    public PropertyManager getPropertyManager() { return this.propertyManager; }
    public boolean isEnabled() { return this.enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public <T> T getProperty(PalladiumProperty<T> property) {
        return this.propertyManager.isRegistered(property) ? this.propertyManager.get(property) : this.configuration.get(property);
    }

    public <T> void setUniqueProperty(PalladiumProperty<T> property, T value) {
        if (this.propertyManager.isRegistered(property)) this.propertyManager.set(property, value);
        else this.propertyManager.register(property, value);
    }
}
