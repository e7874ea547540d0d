package net.evmetec.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.MatterTints;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;

/** The matter strip: six squares showing which block each body part is made of.  Sits just above
 *  the energy bar. */
public class MatterHud {

    private static final int SEGMENT = 16;
    private static final int HEIGHT = 8;
    private static final int WIDTH = SEGMENT * 6;

    // The order in which parts are laid out along the strip.
    private static final int[] ORDER = {0, 1, 2, 3, 4, 5};

    public static void render(Minecraft mc, Gui gui, GuiGraphics g, float partial, int w, int h) {
        Player p = mc.f_91074_;
        if (p == null || mc.f_91066_.f_92062_ || p.m_5833_()
                || !Osmosians.is(p) || EvmetecProperties.isAlien(p)) return;

        Block[] parts = EvmetecProperties.getParts(p);
        Block[] uppers = EvmetecProperties.getUpperParts(p);

        // Shown while any matter is stored, or while in matter mode.
        boolean any = EvmetecProperties.hasMatter(p);
        if (!any && EvmetecProperties.getMode(p) != AbsorbMode.MATTER) return;

        int[] base = EnergyHud.position(w, h);
        int x = base[0] + 100 - WIDTH;
        int y = EnergyHud.isShown(p) ? base[1] - 32 : base[1] - 2;

        // Recolored blocks share their texture, so their tints are looked up separately.
        Map<Block, int[]> tints = MatterTints.getAll(p);

        float covered = 0;  // half-parts count too
        // The strip's own frame, drawn even before the first block.
        g.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, 0xFF101010);
        g.m_280509_(x, y, x + WIDTH, y + HEIGHT, 0xFF2B2B33);
        for (int i = 0; i < ORDER.length; i++) {
            int k = ORDER[i];
            int sx = x + i * SEGMENT;
            if (parts[k] == uppers[k]) {
                if (parts[k] != null) { drawBlock(mc, g, parts[k], tints, sx, y, SEGMENT); covered++; }
                continue;
            }
            if (parts[k] != null) { drawBlock(mc, g, parts[k], tints, sx, y, SEGMENT / 2); covered += 0.5f; }
            if (uppers[k] != null) { drawBlock(mc, g, uppers[k], tints, sx + SEGMENT / 2, y, SEGMENT / 2); covered += 0.5f; }
        }
        // Seams between the parts.
        for (int i = 1; i < ORDER.length; i++)
            g.m_280509_(x + i * SEGMENT, y - 1, x + i * SEGMENT + 1, y + HEIGHT + 1, 0xFF101010);
        // Label: the first stored block's name, and the count of covered parts.
        Font font = mc.f_91062_;
        String count = (covered == (int) covered ? String.valueOf((int) covered) : String.valueOf(covered)) + " / 6";
        Block main = null;
        for (int k : ORDER) if (parts[k] != null || uppers[k] != null) { main = parts[k] != null ? parts[k] : uppers[k]; break; }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y - 9, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);  // small text above the strip
        g.m_280056_(font,
            main == null ? "\u25A0 Matter" : "\u25A0 " + main.m_49954_().getString(),
            0, 0, 0xFFD0D0D0, true);
        g.m_280056_(font, count, (int) (WIDTH / 0.75f) - font.m_92895_(count), 0, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
    }

    /** Draws the block's sprite, tinted with its stored matter tint if it has one. */
    private static void drawBlock(Minecraft mc, GuiGraphics g, Block block, Map<Block, int[]> tints,
                                   int x, int y, int w) {
        TextureAtlasSprite sprite = mc.m_91289_().m_110907_().m_110882_(block.m_49966_());
        int[] t = tints.get(block);
        if (t != null) {
            int c = MatterTints.forTintIndex(t, 0);
            RenderSystem.setShaderColor(
                ((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, 1f);
        }
        g.m_280159_(x, y, 0, w, HEIGHT, sprite);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // A light hairline along the top of each square.
        g.m_280509_(x, y, x + w, y + 1, 0x40FFFFFF);
    }
}
