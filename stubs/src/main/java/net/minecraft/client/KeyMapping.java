// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    public final String name;
    public final String category;
    public int key;
    public boolean down;
    public int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90832_(int key, int scanCode) { return key == this.key; }

    /**
     * Shows printable codes as their character and others as key.<code>, where the game gives the
     * key's localized name.
     */
    public Component m_90863_() {
        return Component.m_237113_(key >= 32 && key < 127 ? String.valueOf((char) key) : "key." + key);
    }
}
