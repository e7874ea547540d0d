// Stand-in for Palladium's key conditions (palladium:action, palladium:toggle, palladium:held): read the ability's key as the client pressed it.
package net.threetag.palladium.condition;

import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;

public class KeyCondition extends Condition {
    public enum Type { ACTION, TOGGLE, HELD }

    private final Type type;

    public KeyCondition(Type type) { this.type = type; }

    public static KeyCondition byId(String id) {
        return switch (id) {
            case "palladium:action" -> new KeyCondition(Type.ACTION);
            case "palladium:toggle" -> new KeyCondition(Type.TOGGLE);
            case "palladium:held" -> new KeyCondition(Type.HELD);
            default -> null;
        };
    }

    @Override public boolean active(DataContext context) {
        AbilityInstance instance = context.get(DataContextType.ABILITY);
        return instance != null && instance.isKeyActive(this.type);
    }

    /**
     * Gives null in this stub, whereas Palladium's conditions return the serializer registered for
     * their type.
     */
    @Override public ConditionSerializer getSerializer() { return null; }
}
