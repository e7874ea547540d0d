// Stand-in for Minecraft's I18n.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

public class I18n {
    public static final Map<String, String> language = new HashMap<>();

    public static String m_118938_(String key, Object... args) {
        String pattern = language.getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (RuntimeException e) {
            return "Format error: " + pattern;
        }
    }
}
