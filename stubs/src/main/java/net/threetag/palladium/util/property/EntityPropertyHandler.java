// Stand-in for Palladium's EntityPropertyHandler: an entity's properties, registered through PalladiumEvents.REGISTER_PROPERTY,
// saved with its NBT, and (those with a sync type) copied to the client's player with the same UUID.
package net.threetag.palladium.util.property;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.event.PalladiumEvents;

public class EntityPropertyHandler extends PropertyManager {
    private static final Map<Entity, EntityPropertyHandler> HANDLERS = new WeakHashMap<>();
    private static final String NBT_KEY = "PalladiumProperties";
    private final Entity entity;

    public EntityPropertyHandler(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return this.entity; }

    /** The entity's handler, made at first use with the properties the listeners register; the client's player starts with the
     *  synced values of the server player it plays. */
    public static Optional<EntityPropertyHandler> getHandler(Entity entity) {
        if (entity == null) return Optional.empty();
        EntityPropertyHandler handler = HANDLERS.get(entity);
        if (handler != null) return Optional.of(handler);
        EntityPropertyHandler made = new EntityPropertyHandler(entity);
        HANDLERS.put(entity, made);
        PalladiumEvents.REGISTER_PROPERTY.invoker().register(made);
        Entity server = Minecraft.m_91087_().serverPlayer;
        if (entity.m_9236_().f_46443_ && server != null && server.m_20148_().equals(entity.m_20148_())) {
            getHandler(server).get().getPropertyValues().forEach((property, value) -> { if (property.getSyncType() != SyncType.NONE) made.set(property, value); });
        }
        return Optional.of(made);
    }

    @Override
    public void set(PalladiumProperty<?> property, Object value) {
        super.set(property, value);
        if (property.getSyncType() == SyncType.NONE || this.entity.m_9236_().f_46443_) return;
        // Copies the value straight into the client player's handler in the same process, where
        // Palladium sends the change to clients as a network message.
        Entity client = Minecraft.m_91087_().f_91074_;
        if (client != null && client.m_20148_().equals(this.entity.m_20148_())) getHandler(client).ifPresent(h -> h.set(property, value));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void save(Entity entity, CompoundTag tag) {
        CompoundTag properties = new CompoundTag();
        getHandler(entity).get().getPropertyValues().forEach((property, value) -> {
            Tag saved = value == null ? null : ((PalladiumProperty) property).toNBT(value);
            if (saved != null) properties.m_128365_(property.getKey(), saved);
        });
        tag.m_128365_(NBT_KEY, properties);
    }

    public static void load(Entity entity, CompoundTag tag) {
        CompoundTag properties = tag.m_128469_(NBT_KEY);
        EntityPropertyHandler handler = getHandler(entity).get();
        for (PalladiumProperty<?> property : handler.getPropertyValues().keySet().toArray(new PalladiumProperty<?>[0])) {
            if (properties.m_128441_(property.getKey())) handler.set(property, property.fromNBT(properties.m_128423_(property.getKey())));
        }
    }
}
