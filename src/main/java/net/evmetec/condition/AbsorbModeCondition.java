/*
 * Gates a power on the entity's currently selected absorb mode, read from
 * EvmetecProperties.getMode on every check. The Serializer builds one condition from the JSON
 * "mode" property, defaulting to "any". The condition points back to that serializer through
 * ConditionSerializers.ABSORB_MODE, so the key registered there and this class must stay in step.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** Which absorbing ability is currently selected. */
public class AbsorbModeCondition extends Condition {

    /**
     * Lowercased once in the constructor, so "Matter" and "matter" in JSON produce the same
     * condition.
     */
    private final String mode;

    public AbsorbModeCondition(String mode) {
        this.mode = mode.toLowerCase();
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        AbsorbMode current = EvmetecProperties.getMode(entity);
        // "any" matches every mode except NONE. Any other string is compared with the current
        // mode's getKey(), so an unrecognized value is not rejected at load time; it just fails
        // the equality test on every check.
        return this.mode.equals("any") ? current != AbsorbMode.NONE : current.getKey().equals(this.mode);
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.ABSORB_MODE.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> MODE = new StringProperty("mode")
                .configurable("matter, dna, none, or any (anything but none)");

        public Serializer() {
            this.withProperty(MODE, "any");
        }

        @Override
        public Condition make(JsonObject data) {
            return new AbsorbModeCondition(this.getProperty(data, MODE));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks which absorbing ability is active.";
        }
    }
}
