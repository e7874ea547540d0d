// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public static Function<String, String> translator = key -> null;
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    public final String text, key, fallback;
    public final Object[] args;
    public final List<ChatFormatting> formats = new ArrayList<>();
    public final List<Component> siblings = new ArrayList<>();

    public MutableComponent(String text, String key, Object[] args, String fallback) { this.text = text; this.key = key; this.args = args; this.fallback = fallback; }

    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; }
    public MutableComponent m_130944_(ChatFormatting... format) { formats.addAll(Arrays.asList(format)); return this; }
    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args, fallback);
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String translate() {
        String pattern = translator.apply(key);
        if (pattern == null) pattern = fallback != null ? fallback : key;
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String arg = "%";
            if (!m.group(2).equals("%")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the end of the arguments gives the text "null" here; Minecraft's
                // translatable text instead shows the whole pattern unformatted.
                Object a = index < args.length ? args[index] : null;
                arg = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(arg));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
