// Stand-in for Palladium's EntityPropertyHandler.
package net.threetag.palladium.util.property;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.threetag.palladium.event.PalladiumEvents;

public class EntityPropertyHandler extends PropertyManager {
    private static final Map<Entity, EntityPropertyHandler> HANDLERS = new WeakHashMap<>();
    private final Entity entity;

    public EntityPropertyHandler(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return this.entity; }

    public static Optional<EntityPropertyHandler> getHandler(Entity entity) {
        if (entity == null) return Optional.empty();
        EntityPropertyHandler handler = HANDLERS.get(entity);
        if (handler == null) {
            handler = new EntityPropertyHandler(entity);
            HANDLERS.put(entity, handler);
            PalladiumEvents.REGISTER_PROPERTY.invoker().register(handler);
        }
        return Optional.of(handler);
    }
}
