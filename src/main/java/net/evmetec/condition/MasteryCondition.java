/*
 * Gates a power on a mastery level read through Mastery. "evmetec" uses Mastery.evmetecLevel, and
 * any other name is looked up as a Mastery.Power, with a locked power counting as level 0. The
 * check passes when that level is at least min_level, which the Serializer defaults to 1 alongside
 * the "matter" power.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.evmetec.mastery.Mastery;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * "Is this power at a mastered level?" Unlocked powers are worth their level;
 * anything never unlocked is 0.
 */
public class MasteryCondition extends Condition {

    /**
     * Not lowercased, unlike the other conditions here. Only the "evmetec" test ignores case;
     * other names go to Power.byKey exactly as written.
     */
    private final String power;
    private final int min;

    public MasteryCondition(String power, int min) {
        this.power = power;
        this.min = min;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        // Looked up on every check, including for "evmetec", where the result goes unused.
        Mastery.Power power = Mastery.Power.byKey(this.power);
        // Example: matter unlocked at level 2 with min_level 3 gives 2 and fails. The same power
        // while locked gives 0, so a min_level of 0 or below passes even for a locked power.
        int level = this.power.equalsIgnoreCase("evmetec") ? Mastery.evmetecLevel(entity)
                : (Mastery.unlocked(entity, power) ? Mastery.level(entity, power) : 0);
        return level >= this.min;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.MASTERY.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> POWER = new StringProperty("power")
                .configurable("matter, dna, energy or evmetec");
        public static final PalladiumProperty<Integer> MIN_LEVEL = new IntegerProperty("min_level")
                .configurable("The lowest mastery level that counts");

        public Serializer() {
            this.withProperty(POWER, "matter");
            // With the default of 1, the check amounts to the power being unlocked at a level of
            // at least 1.
            this.withProperty(MIN_LEVEL, 1);
        }

        @Override
        public Condition make(JsonObject data) {
            return new MasteryCondition(this.getProperty(data, POWER), this.getProperty(data, MIN_LEVEL));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks an Evmetec mastery level.";
        }
    }
}
