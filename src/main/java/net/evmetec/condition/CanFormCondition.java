/*
 * Gates a power on a MatterForm in one of two ways, chosen by the "active" flag. With active true,
 * it compares the entity's current form from EvmetecProperties.getForm. With active false, it asks
 * whether the arm's absorbed block can be shaped into the form and whether MatterMastery allows
 * tool forming. The Serializer maps the "form" string through MatterForm.byKey and defaults to
 * mace with active false.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.evmetec.form.MatterForm;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * "Could/is your arm shaping into this weapon form?" Without active, checks the
 * arm's absorbed material and, for any form but none, tool-forming mastery.
 */
public class CanFormCondition extends Condition {

    private final MatterForm form;
    /**
     * Fixed at load time; it replaces the whole test in active() rather than adding to it.
     */
    private final boolean active;

    public CanFormCondition(MatterForm form, boolean active) {
        this.form = form;
        this.active = active;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        if (this.active) {
            // Only the current form is compared here, and material and mastery are not rechecked.
            // A form that is already out stays true even if either of them changes.
            return EvmetecProperties.getForm(entity) == this.form;
        }
        Block arm = EvmetecProperties.getArmMaterial(entity);
        // No arm material gives false for every form, NONE included. NONE skips the mastery check,
        // so a coated arm satisfies form none without canFormTools.
        return arm != null && this.form.canForm(arm)
                && (this.form == MatterForm.NONE || MatterMastery.canFormTools(entity));
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.CAN_FORM.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> FORM = new StringProperty("form")
                .configurable("Form to check: mace, hammer, blade, pickaxe, shovel, axe, none");
        public static final PalladiumProperty<Boolean> ACTIVE = new BooleanProperty("active")
                .configurable("If true, checks that this form is currently out instead of whether it can be made");

        public Serializer() {
            this.withProperty(FORM, "mace");
            this.withProperty(ACTIVE, false);
        }

        @Override
        public Condition make(JsonObject data) {
            // byKey's result is passed straight to the constructor; this serializer adds no error
            // of its own for an unknown form name.
            return new CanFormCondition(MatterForm.byKey(this.getProperty(data, FORM)), this.getProperty(data, ACTIVE));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks whether your arm's absorbed material can be shaped into a weapon form (or, with active, whether it's out).";
        }
    }
}
