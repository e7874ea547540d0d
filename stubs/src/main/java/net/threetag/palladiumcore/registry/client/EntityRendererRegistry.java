// Stand-in for PalladiumCore's EntityRendererRegistry: keeps the renderer provider per entity type.
package net.threetag.palladiumcore.registry.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRendererRegistry {
    public static final Map<Supplier<? extends EntityType<?>>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();

    public static <T extends Entity> void register(Supplier<? extends EntityType<? extends T>> type, EntityRendererProvider<T> provider) { RENDERERS.put(type, provider); }
}
