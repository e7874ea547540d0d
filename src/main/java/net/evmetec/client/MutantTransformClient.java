package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.alien.TransformStrobe;
import net.evmetec.material.EvmetecProperties;

/**
 * Client side of the Mutant transformation: ticks the transformation and
 * strobe state of every player and draws the screen flashes.
 */
public class MutantTransformClient {

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        for (Player p : mc.f_91073_.m_6907_()) {
            MutantTransformation.observe(p);
            TransformStrobe.observe(p);
        }
    }

    /**
     * Tints the screen white while the local player's strobe is on, and
     * orange for a short window of the transformation progress.
     */
    public static void renderFlash(Minecraft mc, Gui gui,
                                   GuiGraphics g, float pt, int w, int h) {
        Player p = mc.f_91074_;
        if (p == null) {
            return;
        }
        float prog = MutantTransformation.progress(p);
        if (TransformStrobe.isWhite(p)) {
            /* Stronger white for the mutant form. */
            boolean mutant = "mutant".equals(EvmetecProperties.getAlien(p));
            g.m_280509_(0, 0, w, h, mutant ? 0x8CFFFFFF : 0x50FFFFFF);
        } else if (prog >= 0.88f && prog < 0.91f) {
            g.m_280509_(0, 0, w, h, 0x40FF6A1A);
        }
    }
}
