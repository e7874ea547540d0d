// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A class here, whereas Minecraft's Registry is an interface implemented by its registries.
 */
public class Registry<T> implements Iterable<T>, HolderGetter<T> {
    public final ResourceKey<? extends Registry<T>> key;
    public final ResourceLocation defaultId;
    public final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    public final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    public final Map<TagKey<T>, List<T>> tags = new HashMap<>();
    /** For registries that data fills (damage types): makes the entry a data file names. */
    public java.util.function.Function<ResourceLocation, T> dataDriven;

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) { this.key = key; this.defaultId = defaultId; }

    public <V extends T> V register(ResourceLocation id, V value) { byId.put(id, value); byValue.put(value, id); return value; }

    public ResourceLocation m_7981_(T value) { ResourceLocation id = byValue.get(value); return id != null || defaultId == null ? id : defaultId; }
    public T m_7745_(ResourceLocation id) { T v = id == null ? null : byId.get(id); return v != null || defaultId == null ? v : byId.get(defaultId); }
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    /**
     * A missing key gives a holder with a null value, whereas Minecraft throws instead.
     */
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) { return new Holder.Reference<>(k, byId.get(k.location)); }

    public Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (T v : tags.getOrDefault(tag, List.of())) out.add(new Holder.Reference<>(ResourceKey.m_135785_(key, byValue.get(v)), v));
        return out;
    }

    @Override public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
}
