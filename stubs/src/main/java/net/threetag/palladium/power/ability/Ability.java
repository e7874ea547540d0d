// Stand-in for Palladium's Ability: a kind of ability, its properties with defaults and the calls as an instance turns on, ticks, turns off.
package net.threetag.palladium.power.ability;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.ComponentProperty;
import net.threetag.palladium.util.property.IconProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladiumcore.registry.PalladiumRegistry;

public class Ability {
    public static final PalladiumRegistry<Ability> REGISTRY = new PalladiumRegistry<>();
    public static final PalladiumProperty<Component> TITLE = new ComponentProperty("title");
    public static final PalladiumProperty<IIcon> ICON = new IconProperty("icon");
    public static final PalladiumProperty<AbilityColor> COLOR = new PalladiumProperty<>("bar_color");
    public static final PalladiumProperty<Boolean> HIDDEN_IN_GUI = new BooleanProperty("hidden");
    public static final PalladiumProperty<Boolean> HIDDEN_IN_BAR = new BooleanProperty("hidden_in_bar");

    private final PropertyManager propertyManager = new PropertyManager();

    public Ability() {
        withProperty(TITLE, null).withProperty(ICON, null).withProperty(COLOR, null).withProperty(HIDDEN_IN_GUI, false).withProperty(HIDDEN_IN_BAR, false);
    }

    public <T> Ability withProperty(PalladiumProperty<T> property, T value) { this.propertyManager.register(property, value); return this; }
    public PropertyManager getPropertyManager() { return this.propertyManager; }

    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {}
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {}
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {}
    public String getDocumentationDescription() { return null; }
}
