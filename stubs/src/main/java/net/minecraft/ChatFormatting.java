// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

/**
 * Holds only ten of Minecraft's formatting codes.
 */
public enum ChatFormatting {
    DARK_GREEN('2', 0x00AA00), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF), BOLD('l', null);

    public final char code;
    public final Integer color;

    ChatFormatting(char code, Integer color) { this.code = code; this.color = color; }

    @Override public String toString() { return "\u00a7" + code; }
}
