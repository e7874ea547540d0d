// Stand-in for Palladium's DataContext.
package net.threetag.palladium.util.context;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class DataContext {
    private final Map<DataContextType<?>, Object> values = new HashMap<>();

    public static DataContext forEntity(Entity entity) { return new DataContext().with(DataContextType.ENTITY, entity); }

    public <T> DataContext with(DataContextType<T> type, T value) { this.values.put(type, value); return this; }
    @SuppressWarnings("unchecked")
    public <T> T get(DataContextType<T> type) { return (T) this.values.get(type); }
    public Entity getEntity() { return get(DataContextType.ENTITY); }
}
