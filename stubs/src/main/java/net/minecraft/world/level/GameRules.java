// Stand-in for Minecraft's GameRules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("doFireTick");

    public final Map<Key<?>, Boolean> values = new HashMap<>();

    /**
     * Unset rules read true here, whatever the game's default.
     */
    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, true); }

    public record Key<T>(String id) {}
    public static class BooleanValue {}
}
