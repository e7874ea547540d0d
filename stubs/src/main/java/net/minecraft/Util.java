// Stand-in for Minecraft's Util.
package net.minecraft;

public class Util {
    public static java.util.function.LongSupplier clock = () -> System.nanoTime() / 1_000_000L; // the millisecond clock (a test may hold it)

    public static long m_137550_() { return clock.getAsLong(); }
}
