// Stand-in for PalladiumCore's DeferredRegister.
package net.threetag.palladiumcore.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredRegister<T> {
    private final String modId;
    private final BiConsumer<ResourceLocation, T> target;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId, BiConsumer<ResourceLocation, T> target) { this.modId = modId; this.target = target; }

    @SuppressWarnings("unchecked")
    public static <T> DeferredRegister<T> create(String modId, ResourceKey<? extends Registry<T>> key) {
        return new DeferredRegister<>(modId, (id, value) -> {
            Registry<T> registry = (Registry<T>) BuiltInRegistries.ALL.get(key);
            if (registry == null) throw new IllegalStateException("No registry " + key.location + " for " + id);
            registry.register(id, value);
        });
    }

    public static <T> DeferredRegister<T> create(String modId, PalladiumRegistry<T> registry) { return new DeferredRegister<>(modId, registry::register); }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(new ResourceLocation(this.modId, id), supplier);
        this.entries.add(entry);
        return entry;
    }

    public void register() {
        for (RegistrySupplier<? extends T> entry : this.entries) this.target.accept(entry.getId(), entry.register());
    }
}
