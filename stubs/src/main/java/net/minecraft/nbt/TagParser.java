// Stand-in for Minecraft's TagParser.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser p = new TagParser(snbt);
        if (!(p.value() instanceof CompoundTag tag)) throw p.error("Expected compound");
        p.skip();
        if (p.i != p.s.length()) throw p.error("Trailing data");
        return tag;
    }

    private CommandSyntaxException error(String msg) { return new CommandSyntaxException(msg + " at: " + i); }
    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private boolean eat(char c) { skip(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
    private void expect(char c) throws CommandSyntaxException { if (!eat(c)) throw error("Expected '" + c + "'"); }

    private Tag value() throws CommandSyntaxException {
        if (eat('{')) {
            CompoundTag tag = new CompoundTag();
            if (eat('}')) return tag;
            do { String key = string(); expect(':'); tag.m_128365_(key, value()); } while (eat(','));
            expect('}');
            return tag;
        }
        if (eat('[')) {
            ListTag list = new ListTag();
            if (eat(']')) return list;
            // Any tag type may follow another, and a typed-array prefix such as "[I;" is not read,
            // whereas Minecraft's TagParser rejects mixed lists and accepts typed arrays.
            do list.add(value()); while (eat(','));
            expect(']');
            return list;
        }
        skip();
        boolean quoted = i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'');
        String raw = string();
        return quoted ? StringTag.m_129297_(raw) : scalar(raw);
    }

    private String string() throws CommandSyntaxException {
        skip();
        if (i >= s.length()) throw error("Expected value");
        char q = s.charAt(i);
        StringBuilder b = new StringBuilder();
        if (q == '"' || q == '\'') {
            // A backslash escapes any character here; Minecraft's parser only allows escaping a
            // backslash or the quote itself.
            for (i++; i < s.length() && s.charAt(i) != q; i++) b.append(s.charAt(i) == '\\' ? s.charAt(++i) : s.charAt(i));
            if (i++ >= s.length()) throw error("Unclosed string");
            return b.toString();
        }
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) b.append(s.charAt(i++));
        if (b.length() == 0) throw error("Expected value");
        return b.toString();
    }

    private static Tag scalar(String v) {
        try {
            char last = Character.toLowerCase(v.charAt(v.length() - 1));
            String n = v.substring(0, v.length() - 1);
            switch (last) {
                case 'b': return ByteTag.m_128266_(Byte.parseByte(n));
                case 's': return ShortTag.m_129258_(Short.parseShort(n));
                case 'l': return LongTag.m_128882_(Long.parseLong(n));
                case 'f': return FloatTag.m_128566_(Float.parseFloat(n));
                case 'd': return DoubleTag.m_128500_(Double.parseDouble(n));
                default:
                    if (v.matches("[-+]?\\d+")) return IntTag.m_128679_(Integer.parseInt(v));
                    if (v.matches("[-+]?(\\d+\\.\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return DoubleTag.m_128500_(Double.parseDouble(v));
            }
        } catch (NumberFormatException ignored) {
        }
        if (v.equals("true") || v.equals("false")) return ByteTag.m_128266_((byte) (v.equals("true") ? 1 : 0));
        return StringTag.m_129297_(v);
    }
}
