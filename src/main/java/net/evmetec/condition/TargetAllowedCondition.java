/*
 * Turns a configured body-target key into an AbsorbTarget and, for each entity, sends the check to
 * the mastery class that matches the selected absorb mode. The Serializer reads the key, and
 * AbsorbTarget.byKey resolves it once when the condition is made. active reads the mode from
 * EvmetecProperties before delegating.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.AbsorbTarget;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** Mastery gate for absorb bodies: with Matter or DNA selected, true when your mastery
 * lets you absorb into this target. Any other mode always passes */
public class TargetAllowedCondition extends Condition {

    private final AbsorbTarget target;

    public TargetAllowedCondition(AbsorbTarget target) {
        this.target = target;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        // No entity in the context means false, even though modes other than Matter and DNA
        // otherwise pass.
        if (entity == null) {
            return false;
        }
        // getMode is called separately for each comparison, so the mode is read twice when it
        // isn't Matter.
        if (EvmetecProperties.getMode(entity) == AbsorbMode.MATTER) {
            return MatterMastery.targetAllowed(entity, this.target);
        }
        if (EvmetecProperties.getMode(entity) == AbsorbMode.DNA) {
            return DnaMastery.targetAllowed(entity, this.target);
        }
        return true;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.TARGET_ALLOWED.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> TARGET = new StringProperty("target").configurable("whole, head, torso, arms, legs, right_arm, left_arm, right_leg or left_leg");

        public Serializer() {
            // Without a target value the condition checks whole. The accepted keys are listed in
            // the configurable description, and how an unknown key resolves depends on byKey.
            this.withProperty(TARGET, "whole");
        }

        @Override
        public Condition make(JsonObject json) {
            return new TargetAllowedCondition(AbsorbTarget.byKey(this.getProperty(json, TARGET)));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks whether your mastery lets you absorb into this body target.";
        }
    }
}
