package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;

/**
 * The Evmetec energy HUD: a slim energy bar with percent markers and the stored amount,
 * shown while an Evmetec holds energy or is in the energy absorb mode.
 */
public class EnergyHud {
    private static final int WIDTH = 100;
    private static final int HEIGHT = 6;
    private static final int FRAME = 0xFF101010;
    private static final int EMPTY = 0xFF2B2B33;
    private static final int FILL = 0xFFFFC531;
    private static final int FILL_LIGHT = 0xFFFFE989;
    private static final int FILL_FULL = 0xFFFFF4B8;
    private static final int MARKER = 0xFFFFFFFF;
    private static final int LABEL = 0xFFE8E8E8;

    /** Eased fraction shown, so the bar glides between values instead of jumping. */
    private static float shown = -1f;

    /** Gap between the bar and the right edge of the screen. */
    private static final int RIGHT_GAP = 58;

    /** Whether the bar is shown for this player. */
    public static boolean isShown(Player player) {
        return player != null && !player.m_5833_()
                && Osmosians.is(player) && !EvmetecProperties.isAlien(player)
                && (EvmetecProperties.getEnergy(player) > 0 || EvmetecProperties.getMode(player) == AbsorbMode.ENERGY);
    }

    /** The bar's top-left corner: near the bottom right, or above the health row when there's no room. */
    public static int[] position(int screenWidth, int screenHeight) {
        int x = screenWidth - WIDTH - RIGHT_GAP;
        int y = screenHeight - 14;
        if (x < screenWidth / 2 + 91 + 6) {
            x = screenWidth / 2 + 91 - WIDTH; // above the right edge of the health row
            y = screenHeight - 62;
        }
        return new int[]{x, y};
    }

    public static void render(Minecraft minecraft, Gui gui, GuiGraphics graphics, float partialTick,
                              int screenWidth, int screenHeight) {
        Player player = minecraft.f_91074_;
        // Not drawn while the GUI is hidden (F1).
        if (player == null || minecraft.f_91066_.f_92062_
                || player.m_5833_() || !Osmosians.is(player) || EvmetecProperties.isAlien(player)) return;

        int energy = EvmetecProperties.getEnergy(player);
        // No energy outside the energy mode: draw nothing and reset the easing.
        if (energy <= 0 && EvmetecProperties.getMode(player) != AbsorbMode.ENERGY) { shown = -1f; return; }

        int max = EvmetecProperties.maxEnergy(player);
        float target = (float) energy / max;
        shown = shown < 0 ? target : shown + (target - shown) * 0.25f; // ease toward the new value
        if (Math.abs(target - shown) < 0.002f) shown = target; // settle exactly: no endless micro-tween

        Font font = minecraft.f_91062_;
        int x = screenWidth - WIDTH - RIGHT_GAP;
        int y = screenHeight - 14;
        if (x < screenWidth / 2 + 91 + 6) {
            x = screenWidth / 2 + 91 - WIDTH; // above the right edge of the health row
            y = screenHeight - 62;
        }

        // Frame, then the fill: a highlight line on top of the bar, the whole bar brighter when
        // the store is at its cap.
        graphics.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, FRAME);
        graphics.m_280509_(x, y, x + WIDTH, y + HEIGHT, EMPTY);
        int filled = Math.round(shown * WIDTH);
        if (filled > 0) {
            boolean full = energy >= max;
            graphics.m_280509_(x, y, x + filled, y + HEIGHT, full ? FILL_FULL : FILL);
            graphics.m_280509_(x, y, x + filled, y + 2, full ? MARKER : FILL_LIGHT); // highlight
        }

        // Percent marks with small labels above them.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, 0, 0);
        for (int percent = 25; percent <= 100; percent += 25) {
            int mx = x + (percent * WIDTH / 100) - (percent == 100 ? 1 : 0); // keep the 100% mark inside the bar
            graphics.m_280509_(mx, y - 2, mx + 1, y + HEIGHT + 2, MARKER); // a touch taller than the bar
            String label = percent + "%";
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(mx + 0.5f, y - 7.5f, 0);
            graphics.m_280168_().m_85841_(0.5f, 0.5f, 1);
            graphics.m_280056_(font, label, -font.m_92895_(label) / 2, 0, LABEL, true);
            graphics.m_280168_().m_85849_();
        }
        graphics.m_280168_().m_85849_();

        // "12,345 / 46,080" above the bar, right-aligned; the title reads gold, the numbers white.
        String amount = String.format("%,d / %,d", energy, max);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y - 15, 0);
        graphics.m_280168_().m_85841_(0.75f, 0.75f, 1);
        graphics.m_280614_(font, Component.m_237115_("hud.evmetec.energy"), 0, 0, 0xFFFFD84A, true);
        graphics.m_280056_(font, amount, 133 - font.m_92895_(amount), 0, 0xFFFFFFFF, true);
        graphics.m_280168_().m_85849_();
    }
}
