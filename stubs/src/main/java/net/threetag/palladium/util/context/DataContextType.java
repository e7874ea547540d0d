// Stand-in for Palladium's DataContextType.
package net.threetag.palladium.util.context;

import net.minecraft.world.entity.Entity;
import net.threetag.palladium.power.ability.AbilityInstance;

public class DataContextType<T> {
    public static final DataContextType<Entity> ENTITY = new DataContextType<>("entity");
    public static final DataContextType<AbilityInstance> ABILITY = new DataContextType<>("ability");

    private final String name;

    public DataContextType(String name) { this.name = name; }
}
