// Stand-in for Palladium's AbilityWheelAbility: lists the abilities its wheel offers (each is pressed by its own key here).
package net.threetag.palladium.power.ability;

import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringArrayProperty;

public class AbilityWheelAbility extends Ability {
    public static final PalladiumProperty<String[]> ABILITIES = new StringArrayProperty("abilities");

    public AbilityWheelAbility() { withProperty(ABILITIES, new String[0]); }
}
