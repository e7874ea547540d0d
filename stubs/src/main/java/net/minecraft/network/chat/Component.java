// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

public interface Component {
    String getString();
    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0], null); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0], null); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args, null); }
    static MutableComponent m_264568_(String key, String fallback) { return new MutableComponent(null, key, new Object[0], fallback); }
}
