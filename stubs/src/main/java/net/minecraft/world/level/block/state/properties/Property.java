// Stand-in for Minecraft's Property.
package net.minecraft.world.level.block.state.properties;

public class Property<T> {
    private final String name;

    public Property(String name) { this.name = name; }

    /**
     * Just the name; vanilla also lists the value class and possible values.
     */
    @Override public String toString() { return name; }
}
