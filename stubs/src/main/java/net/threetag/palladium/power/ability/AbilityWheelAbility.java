// Stand-in for Palladium's AbilityWheelAbility.
package net.threetag.palladium.power.ability;

import net.threetag.palladium.util.property.PalladiumProperty;

public class AbilityWheelAbility extends Ability {
    public static final PalladiumProperty<String[]> ABILITIES = new PalladiumProperty<>("abilities");
}
