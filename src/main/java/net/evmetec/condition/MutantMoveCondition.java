/*
 * Gates a power on how long ago a named Mutant move happened, using the age
 * EvmetecProperties.mutantMoveAge reports for that move. The check passes for any age from 0 up to
 * and including max_ticks. The Serializer defaults to the shards move with an 8-tick limit.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** Watches whether Mutant Kevin just did one of his moves (and for how long ago). */
public class MutantMoveCondition extends Condition {

    private final String move;
    private final int maxTicks;

    public MutantMoveCondition(String move, int maxTicks) {
        // Stored exactly as given, without lowercasing, so the name must match what mutantMoveAge
        // is asked for character for character.
        this.move = move;
        this.maxTicks = maxTicks;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        long age = EvmetecProperties.mutantMoveAge(entity, this.move);
        // A negative age from mutantMoveAge counts as not recent. The upper bound is inclusive:
        // with max_ticks 8, ages 0 through 8 pass and 9 fails.
        return age >= 0 && age <= this.maxTicks;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.MUTANT_MOVE.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> MOVE = new StringProperty("move")
                .configurable("shards, charge or leap");
        public static final PalladiumProperty<Integer> MAX_TICKS = new IntegerProperty("max_ticks")
                .configurable("How many ticks after the move it still counts");

        public Serializer() {
            this.withProperty(MOVE, "shards");
            // The default of 8 lets nine distinct ages count, 0 through 8.
            this.withProperty(MAX_TICKS, 8);
        }

        @Override
        public Condition make(JsonObject data) {
            return new MutantMoveCondition(this.getProperty(data, MOVE), this.getProperty(data, MAX_TICKS));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks whether Mutant Kevin just did one of his moves.";
        }
    }
}
