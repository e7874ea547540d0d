// Stand-in for Minecraft's RegistryAccess.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> builtIn = BuiltInRegistries.ALL.get(key);
        // An unknown key gets a new empty registry in this stub, while Minecraft's throws.
        return (Registry<T>) (builtIn != null ? builtIn : registries.computeIfAbsent(key, k -> new Registry<>((ResourceKey) k, null)));
    }
}
