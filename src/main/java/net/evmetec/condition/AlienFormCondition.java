/*
 * Gates a power on the entity's alien form through EvmetecProperties. "any" and "none" are
 * answered by isAlien, and every other value is passed to hasForm as a form key. The Serializer
 * reads the "alien" property, defaulting to "any", and ConditionSerializers.ALIEN_FORM links the
 * condition back to it.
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

/** Watches which Alien Evo form the player is in. */
public class AlienFormCondition extends Condition {

    /**
     * Lowercased in the constructor, so the switch cases and the key given to hasForm do not
     * depend on how the JSON capitalises it.
     */
    private final String alien;

    public AlienFormCondition(String alien) {
        this.alien = alien.toLowerCase();
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        // The two reserved words are tested first, so a form keyed "any" or "none" could not be
        // checked by name. "none" is the plain negation of isAlien.
        return switch (this.alien) {
            case "any" -> EvmetecProperties.isAlien(entity);
            case "none" -> !EvmetecProperties.isAlien(entity);
            default -> EvmetecProperties.hasForm(entity, this.alien);
        };
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.ALIEN_FORM.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> ALIEN = new StringProperty("alien")
                .configurable("An alien key, any (some alien) or none (yourself)");

        public Serializer() {
            this.withProperty(ALIEN, "any");
        }

        @Override
        public Condition make(JsonObject data) {
            return new AlienFormCondition(this.getProperty(data, ALIEN));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks which Alien Evo alien form you're in.";
        }
    }
}
