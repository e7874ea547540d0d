/*
 * Registers a post-tick client handler that rewrites the local player's motion when the morph type
 * maps to one of two Styles. It skips null, paused and several excluded states, and skips a
 * grounded player not pressing up.
 */
package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.evmetec.dna.MorphSize;
import net.threetag.palladiumcore.event.ClientTickEvents;

/** Flight-class morphs (blaze, ghast) hover instead of walking: hold Jump to climb, Sneak to sink,
 *  fall gently while idle, and move slightly faster sideways in the air. */
public class MorphHoverClient {

    private record Style(double climb, double maxUp, double sink, double hoverFall, double airSpeed) {}

    private static final Style BLAZE = new Style(0.14, 0.42, -0.28, -0.04, 1.06);
    private static final Style GHAST = new Style(0.07, 0.24, -0.18, -0.025, 1.03);

    public static void init() {
        ClientTickEvents.CLIENT_POST.register(MorphHoverClient::tick);
    }

    private static Style style(EntityType<?> morph) {
        if (morph == EntityType.f_20551_) return BLAZE;
        if (morph == EntityType.f_20453_) return GHAST;
        // A null result makes tick return without touching motion.
        return null;
    }

    private static void tick(Minecraft mc) {
        LocalPlayer p = mc.f_91074_;
        if (p == null || mc.m_91104_() || p.m_5833_() || p.m_150110_().f_35935_ || p.m_20159_()) return;
        Style s = style(MorphSize.morphType(p));
        if (s == null || p.m_20069_() || p.m_20077_()) return;

        boolean up = p.f_108618_.f_108572_;
        boolean down = p.f_108618_.f_108573_;
        if (p.m_20096_() && !up) return;

        Vec3 m = p.m_20184_();
        double dy = m.f_82480_;
        if (up) {
            // Climbing ignores downward speed and adds climb up to maxUp: a blaze starting at -0.1
            // goes 0.14, 0.28, 0.42 and then holds.
            dy = Math.min(s.maxUp, Math.max(dy, 0) + s.climb);
        } else if (down) {
            // Sinking subtracts 0.08 per tick until it reaches sink.
            dy = Math.max(s.sink, dy - 0.08);
        } else {
            // When idle, downward speed is limited to hoverFall, so the fall stays gentle.
            dy = Math.max(dy, s.hoverFall);
        }
        double dx = m.f_82479_, dz = m.f_82481_;
        if (!p.m_20096_()) { dx *= s.airSpeed; dz *= s.airSpeed; }
        p.m_20334_(dx, dy, dz);
        // f_19789_ is zeroed every handled tick.
        p.f_19789_ = 0.0F;
    }
}
