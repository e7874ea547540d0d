// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

import java.util.Objects;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    public final ResourceLocation registry;
    public final ResourceLocation location;

    /**
     * Each call builds a new key, so equal keys are not the same object, unlike Minecraft, which
     * interns them.
     */
    private ResourceKey(ResourceLocation registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new ResourceKey<>(registry.location, location); }
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) { return new ResourceKey<>(new ResourceLocation("root"), location); }

    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }
    @Override public int hashCode() { return Objects.hash(registry, location); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
