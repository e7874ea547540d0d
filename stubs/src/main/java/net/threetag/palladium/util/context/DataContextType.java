// Stand-in for Palladium's DataContextType.
package net.threetag.palladium.util.context;

import net.minecraft.world.entity.Entity;

public class DataContextType<T> {
    public static final DataContextType<Entity> ENTITY = new DataContextType<>("entity");

    private final String name;

    public DataContextType(String name) { this.name = name; }
}
