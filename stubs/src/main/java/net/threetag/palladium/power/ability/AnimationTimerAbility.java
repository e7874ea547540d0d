// Stand-in for Palladium's AnimationTimerAbility.
package net.threetag.palladium.power.ability;

import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

public class AnimationTimerAbility extends Ability {
    public static final PalladiumProperty<Integer> MAX_VALUE = new IntegerProperty("max_value");
    public static final PalladiumProperty<Integer> VALUE = new IntegerProperty("value");
    public static final PalladiumProperty<Integer> PREV_VALUE = new IntegerProperty("prev_value");
}
