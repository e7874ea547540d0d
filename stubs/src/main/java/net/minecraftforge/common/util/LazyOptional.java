// Stand-in for Forge's LazyOptional.
package net.minecraftforge.common.util;

import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }
    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }
    /**
     * Calls the supplier on every check and get; Forge resolves it once and caches the value.
     */
    public boolean isPresent() { return supplier != null && supplier.get() != null; }
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        if (!isPresent()) return empty();
        U value = mapper.apply(supplier.get());
        return value == null ? empty() : of(() -> value);
    }
    public T orElse(T other) { return isPresent() ? supplier.get() : other; }
}
