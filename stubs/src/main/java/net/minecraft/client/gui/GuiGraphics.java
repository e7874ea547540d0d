// Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps every text it is given (texts; drawn with its place
// and colour) and every filled rectangle (fills: x1, y1, x2, y2, colour).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();
    public final List<Text> drawn = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();

    private final PoseStack pose = new PoseStack();

    public record Text(String text, int x, int y, int color) {}

    private void keep(String text, int x, int y, int color) { texts.add(text); drawn.add(new Text(text, x, y, color)); }

    public PoseStack m_280168_() { return pose; }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { keep(text, x, y, color); return x + font.m_92895_(text); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.getString(), x, y, color, shadow); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return m_280056_(font, text.toString(), x, y, color, shadow); }
    public void m_280137_(Font font, String text, int x, int y, int color) { keep(text, x - font.m_92895_(text) / 2, y, color); }
    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }
    public void m_280557_(Font font, Component text, int x, int y) { keep(text.getString(), x, y, -1); }

    /**
     * Keeps the corners as given, while the game swaps them so each pair runs from low to high.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new int[]{x1, y1, x2, y2, color}); }
    /**
     * Texture, sprite and item draws leave no record here, so only texts and fills can be checked
     * after a frame.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}
    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {}
    public void m_280480_(ItemStack stack, int x, int y) {}
    public void m_280246_(float r, float g, float b, float a) {}
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
}
