/*
 * Decides from entity properties whether a half alien's right click applies. The Serializer reads
 * the alien key, the constructor lower-cases it, and active compares it with the entity's stored
 * mix right-click value.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** The mix's right click belongs to the given alien. Only constrains mixes — a non-mix
 * passes it */
public class RightClickHalfCondition extends Condition {

    private final String alien;

    public RightClickHalfCondition(String alien) {
        // Lower-casing here makes keys such as Half_Pyronite and half_pyronite match the same
        // stored value; the stored value itself is compared as it is.
        this.alien = alien.toLowerCase();
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) {
            return false;
        }
        // An empty half-mix value short-circuits to true before the right-click value is read;
        // otherwise the stored value must equal the lower-cased key.
        return EvmetecProperties.getHalfMix(entity).isEmpty()
                || EvmetecProperties.getMixRightClick(entity).equals(this.alien);
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.RIGHT_CLICK_HALF.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> ALIEN = new StringProperty("alien").configurable("A half alien key (half_pyronite...)");

        public Serializer() {
            // With the empty default, a mix passes only when its stored right-click value is also
            // empty.
            this.withProperty(ALIEN, "");
        }

        @Override
        public Condition make(JsonObject json) {
            return new RightClickHalfCondition(this.getProperty(json, ALIEN));
        }

        @Override
        public String getDocumentationDescription() {
            return "Mixing two half aliens: whether this half's right click is the one switched on.";
        }
    }
}
