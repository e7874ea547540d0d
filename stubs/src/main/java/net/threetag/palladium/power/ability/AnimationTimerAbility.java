// Stand-in for Palladium's AnimationTimerAbility: counts its value up to max_value while enabled and back down to 0 when not.
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

public class AnimationTimerAbility extends Ability {
    public static final PalladiumProperty<Integer> MAX_VALUE = new IntegerProperty("max_value");
    public static final PalladiumProperty<Integer> VALUE = new IntegerProperty("value");
    public static final PalladiumProperty<Integer> PREV_VALUE = new IntegerProperty("prev_value");

    public AnimationTimerAbility() { withProperty(MAX_VALUE, 10).withProperty(VALUE, 0).withProperty(PREV_VALUE, 0); }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        int value = entry.getProperty(VALUE);
        entry.setUniqueProperty(PREV_VALUE, value);
        entry.setUniqueProperty(VALUE, enabled ? Math.min(value + 1, entry.getProperty(MAX_VALUE)) : Math.max(value - 1, 0));
    }
}
