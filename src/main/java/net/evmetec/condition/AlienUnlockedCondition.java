/*
 * Gates a power on whether the entity has unlocked a given alien, asking
 * EvmetecProperties.isAlienUnlocked with the lowercased key. The Serializer supplies "pyronite"
 * when the JSON gives no "alien" value, so an omitted key checks that alien instead of failing to
 * load.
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

/** "Has this alien been unlocked?" */
public class AlienUnlockedCondition extends Condition {

    /**
     * Lowercased at construction, and not checked against any list of aliens. An unknown key
     * simply gets whatever isAlienUnlocked returns for it.
     */
    private final String alien;

    public AlienUnlockedCondition(String alien) {
        this.alien = alien.toLowerCase();
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        // A context without an entity counts as not unlocked. The && short-circuits, so
        // isAlienUnlocked is never called with a null entity.
        return entity != null && EvmetecProperties.isAlienUnlocked(entity, this.alien);
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.ALIEN_UNLOCKED.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> ALIEN = new StringProperty("alien")
                .configurable("The alien key");

        public Serializer() {
            this.withProperty(ALIEN, "pyronite");
        }

        @Override
        public Condition make(JsonObject data) {
            return new AlienUnlockedCondition(this.getProperty(data, ALIEN));
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks if an alien form has been unlocked.";
        }
    }
}
