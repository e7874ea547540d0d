// Stand-in for PalladiumCore's RegistrySupplier.
package net.threetag.palladiumcore.registry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistrySupplier<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> supplier;
    private T value;

    public RegistrySupplier(ResourceLocation id, Supplier<? extends T> supplier) { this.id = id; this.supplier = supplier; }

    public ResourceLocation getId() { return this.id; }
    public T get() { return this.value; }
    public T register() { if (this.value == null) this.value = this.supplier.get(); return this.value; }
}
