// Stand-in for Forge's Capability.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;
    public Capability(String name) { this.name = name; }
    public String getName() { return name; }
    /** The instance when asked for this capability, else empty (how a provider answers). */
    @SuppressWarnings("unchecked")
    public <R> LazyOptional<R> orEmpty(Capability<R> asked, LazyOptional<T> instance) { return asked == this ? (LazyOptional<R>) instance : LazyOptional.empty(); }
}
