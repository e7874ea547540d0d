// Stand-in for PalladiumCore's PalladiumRegistry.
package net.threetag.palladiumcore.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class PalladiumRegistry<T> {
    public final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) { this.entries.put(id, value); }
    public T get(ResourceLocation id) { return this.entries.get(id); }
}
