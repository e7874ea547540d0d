/*
 * Gates a Palladium element on how far an entity's transformation has progressed, using a
 * half-open range that the Serializer reads from JSON and stores as two floats. active asks
 * MutantTransformation for a living entity's progress and tests it against that range. A
 * non-living entity is tested as if its progress were exactly 1.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.alien.MutantTransformation;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/** True while the entity's transformation progress is inside [min, max);
 * a non-living entity counts as fully transformed */
public class MutantTransformCondition extends Condition {

    private final float min;
    private final float max;

    public MutantTransformCondition(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity instanceof LivingEntity living) {
            float progress = MutantTransformation.progress(living);
            // The lower bound is inclusive and the upper bound exclusive: with min 0.5 and max 1,
            // progress 0.5 passes and progress 1.0 fails. A min greater than or equal to max never
            // passes.
            return progress >= this.min && progress < this.max;
        }
        // Progress is taken as 1 here, so the defaults 0 and 2 pass, while a range ending at 1
        // fails.
        return this.min <= 1 && 1 < this.max;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.MUTANT_TRANSFORM.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<Float> MIN = new FloatProperty("min").configurable("Shown from this point of the transformation (0-1)");
        public static final PalladiumProperty<Float> MAX = new FloatProperty("max").configurable("Shown until this point of the transformation (0-1; above 1 = stays after it's done)");

        public Serializer() {
            this.withProperty(MIN, 0F);
            // The max default of 2 keeps the check true at progress 1, since the upper bound is
            // exclusive.
            this.withProperty(MAX, 2F);
        }

        @Override
        public Condition make(JsonObject json) {
            return new MutantTransformCondition(this.getProperty(json, MIN), this.getProperty(json, MAX));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks how far along the turn into Mutant Kevin is.";
        }
    }
}
