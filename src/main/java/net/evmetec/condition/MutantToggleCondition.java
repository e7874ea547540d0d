/*
 * Builds a Palladium condition from JSON and evaluates it per entity. The Serializer reads the
 * move key, defaulting to speed, and make passes it to the constructor. active first needs the
 * move switched on through EvmetecProperties, and then needs one of two MutantTransformation
 * checks to answer false.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** True when the move is switched on AND Mutant Kevin is actually taking effect
 * — on the client that means not mid-transformation, on the server that the
 * transformation isn't running */
public class MutantToggleCondition extends Condition {

    private final String move;

    public MutantToggleCondition(String move) {
        this.move = move;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        // Non-living entities and switched-off moves fall through to false; the pattern variable
        // living is bound only when the instanceof test passes.
        if (entity instanceof LivingEntity living && EvmetecProperties.isMutantOn(living, move)) {
            // The f_46443_ flag picks the check: when it is set, transforming is used, and when it
            // is clear, isRunningOnServer is used; the result is the negation of whichever one
            // runs.
            return living.m_9236_().f_46443_
                    ? !MutantTransformation.transforming(living)
                    : !MutantTransformation.isRunningOnServer(living);
        }
        return false;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.MUTANT_TOGGLE.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> MOVE = new StringProperty("move").configurable("fire, jump or speed");

        public Serializer() {
            // A JSON object without a move value yields a condition for speed.
            this.withProperty(MOVE, "speed");
        }

        @Override
        public Condition make(JsonObject json) {
            return new MutantToggleCondition(this.getProperty(json, MOVE));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks whether one of Mutant Kevin's switchable moves is switched on.";
        }
    }
}
