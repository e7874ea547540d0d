// Stand-in for Minecraft's Font: every character counts 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int m_92895_(String text) { return text.length() * 6; }
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /**
     * Breaks only at spaces, so a word wider than width stays whole on an overlong line; the game
     * also splits inside such words.
     */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && m_92895_(line + " " + word) > width) {
                lines.add(sequence(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        lines.add(sequence(line.toString()));
        return lines;
    }

    private static FormattedCharSequence sequence(String text) {
        return new FormattedCharSequence() {
            @Override public String toString() { return text; }
        };
    }
}
