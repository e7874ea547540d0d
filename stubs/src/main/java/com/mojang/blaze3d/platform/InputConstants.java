// Stand-in for Mojang's InputConstants (blaze3d).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final Key f_84822_ = new Key(-1);

    public static final Set<Integer> held = new HashSet<>();

    /**
     * Ignores the window and reads the held set, unlike the game, which asks GLFW.
     */
    public static boolean m_84830_(long window, int key) { return held.contains(key); }

    public static class Key {
        private final int value;
        public Key(int value) { this.value = value; }
        public int m_84873_() { return value; }
    }
}
