package net.evmetec.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.evmetec.alien.AlienForms;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;

/** The mastery card in the top-left corner. Osmosians get three bars — ENERGY / DNA / MATTER —
 * while mutant forms get a single bar for their form (XENO MUTANT or MOB MUTANT).
 *
 * Card layout, anchored top-left at (4,4):
 *
 *   title row (name, level readout)
 *   divider line
 *   3 (or 1) mastery rows at 11 px each
 *   bottom edge
 *
 * Hides under vanilla F1 or the debug overlay. Non-alien Osmosians also get a paper doll below it. */
public class MasteryHud {

    /** How long the card stays at full brightness after the last gain. */
    private static final long BRIGHT_MS = 6000L;
    /** How long a "+N" chip floats above its bar before it finishes rising and fading. */
    private static final long GAIN_MS = 1800L;

    /**
     * Starts at -1 so the first reading for a player only records the xp and never counts as a
     * gain.
     */
    private static final int[] lastXp = IntStream.generate(() -> -1).limit(Mastery.Power.values().length).toArray();
    private static final int[] gain = new int[Mastery.Power.values().length];
    private static final long[] gainAt = new long[Mastery.Power.values().length];
    private static final Mastery.Power[] EVMETEC = {Mastery.Power.ENERGY, Mastery.Power.DNA, Mastery.Power.MATTER};
    private static final Mastery.Power[] MUTANT = {Mastery.Power.MUTANT};
    private static final Mastery.Power[] MOB_MUTANT = {Mastery.Power.MOB_MUTANT};
    private static long activeAt = 0L;
    /** The player whose xp lastXp holds; another one starts afresh. */
    private static java.lang.ref.WeakReference<Player> seen = new java.lang.ref.WeakReference<>(null);

    public static void render(Minecraft mc, Gui gui, GuiGraphics g, float partial, int w, int h) {
        Player p = mc.f_91074_;
        if (p == null || mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_ || p.m_5833_()
                || !Osmosians.is(p)) return;

        boolean mutant = AlienForms.isMutantForm(EvmetecProperties.getAlien(p));
        if (EvmetecProperties.isAlien(p) && !mutant) return; // true alien forms get no card

        long now = Util.m_137550_();
        boolean mob = "mob_mutant".equals(EvmetecProperties.getAlien(p));
        Mastery.Power[] bars = mob ? MOB_MUTANT : mutant ? MUTANT : EVMETEC;
        // A different player object clears the readings, so that player's whole xp total does not
        // pop up as one gain.
        if (seen.get() != p) { java.util.Arrays.fill(lastXp, -1); seen = new java.lang.ref.WeakReference<>(p); }
        // Walks every power, not just the shown bars, so lastXp stays current when the form
        // changes and the bars switch.
        for (Mastery.Power power : Mastery.Power.values()) {
            int i = power.ordinal();
            int xp = Mastery.xp(p, power);
            // Only increases show a chip; a drop stays silent.
            if (lastXp[i] >= 0 && xp > lastXp[i]) {
                // A grant landing while the previous chip is still rising stacks onto it.
                gain[i] = (now - gainAt[i] < GAIN_MS ? gain[i] : 0) + (xp - lastXp[i]);
                gainAt[i] = now;
                activeAt = now;
            }
            lastXp[i] = xp;
        }
        // Full brightness for BRIGHT_MS after the last gain, then a linear fade over 1500 with a
        // floor of 0.45. With 300 past BRIGHT_MS the alpha is 1 - 300/1500 = 0.8; from 825 past it
        // stays at 0.45.
        float a = (now - activeAt < BRIGHT_MS ? 1f : Math.max(0.45f, 1f - (now - activeAt - BRIGHT_MS) / 1500f));

        Font font = mc.f_91062_;

        AbsorbMode mode = EvmetecProperties.getMode(p);

        int hx = 4, hy = 4, CARD_W = 120, TITLE_H = 15, ROW_H = 11, BOTTOM_PAD = 5;
        // Three bars give 15 + 33 + 5 = 53 px; a single mutant bar gives 31 px.
        int CARD_H = TITLE_H + ROW_H * bars.length + BOTTOM_PAD;

        // The HUD card is in the top-left corner. Everything below is drawn relative to (hx, hy).
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(hx, hy, 0);
        RenderSystem.enableBlend();
        // The card alpha goes into the shader colour, so every textured draw after this fades with
        // the card.
        g.m_280246_(1f, 1f, 1f, a);

        // ── frame backdrop + border drawn from the sprite sheet ──────────────────────────────────
        frame(g, CARD_W, CARD_H);

        // ── title row: name on the left, level readout on the right ───────────────────────────────
        int lvl = mutant ? Mastery.level(p, mob ? Mastery.Power.MOB_MUTANT : Mastery.Power.MUTANT)
                : Mastery.evmetecLevel(p);
        // Mutants are "free" at level 5; the Osmosian readout counts up to 15.
        int cap = mutant ? 5 : 15;
        int titleColor = mob ? 0xB8F0A0 : 0xE0E0E0;
        g.m_280614_(
            font,
            mob ? Mastery.Power.MOB_MUTANT.displayName()
                : mutant ? Mastery.Power.MUTANT.displayName() : Component.m_237115_("hud.evmetec.evmetec"),
            6, 5, titleColor, true);
        String readout;
        int readoutColor;
        if (mutant) {
            readout = I18n.m_118938_(lvl >= cap ? "hud.evmetec.free" : "hud.evmetec.stuck");
            readoutColor = lvl >= cap ? 0x7CFF6B : 0xFF6A5A;
        } else {
            readout = lvl + "/" + cap;
            readoutColor = lvl >= cap ? 0x7CFF6B : 0xC0C0C0;
        }
        // Right-aligned, so the readout ends at x = 114, 6 px inside the card's right edge.
        g.m_280056_(font, readout, (CARD_W - 6) - font.m_92895_(readout), 5, readoutColor, true);

        // ── divider ──────────────────────────────────────────────────────────────────────────────
        g.m_280509_(hx + 1, TITLE_H - 1, CARD_W - 5, TITLE_H,     0xFF16171A);
        g.m_280509_(hx + 1, TITLE_H,     CARD_W - 5, TITLE_H + 1, 0xFF484B52);

        // ── one row per mastery bar ──────────────────────────────────────────────────────────────
        for (int i = 0; i < bars.length; i++) {
            Mastery.Power power = bars[i];
            int ord = power.ordinal();
            // Rows start 3 px under the title: y = 18, 29, 40.
            int y = TITLE_H + 3 + i * ROW_H;

            // A bar is active only when the absorb mode's name matches the power's name, ignoring
            // case.
            boolean active = mutant || mode.name().equalsIgnoreCase(power.name());
            boolean unlocked = mutant || Mastery.unlocked(p, power);
            int pwrLvl = Mastery.level(p, power);

            if (active && !mutant) {
                // Marker in the power's tint so the active row stands out; mutants have no mode.
                tinted(g, 4, y + 2, 36, 32, 3, 5, power.color, 1.0f);
            }

            // Column of the 9x9 icon in the strip at v = 32; MUTANT and any other power use 27.
            int u = switch (power) {
                case ENERGY -> 0; case DNA -> 9; case MATTER -> 18;
                case MOB_MUTANT -> 45; default -> 27;
            };

            if (!unlocked) {
                tinted(g, 9, y, u, 32, 9, 9, 0xFF5A5A5A, 1.0f);
                g.m_280614_(font, power.displayName(), 21, y + 1, 0x6A6A6A, true);
                // May be null, and then the tag gets an empty name.
                Mastery.Power by = Mastery.unlockedBy(power);
                // A short tag where the bar would be says which power unlocks this one.
                small(g, font, I18n.m_118938_("hud.evmetec.needs_maxed", by == null ? "" : by.displayName().getString()),
                        62, y + 3, 0xFF7A7A7A);
                continue;
            }

            g.m_280163_(TEXTURE, 9, y, u, 32, 9, 9, TEX_W, TEX_H);
            g.m_280614_(font, mutant ? Component.m_237115_("hud.evmetec.mastery") : power.displayName(),
                    21, y + 1, active ? 0xFFFFFF : 0xB8B8B8, true);

            int bx = 62, by = y + 2;
            g.m_280163_(TEXTURE, bx, by, 0, 16, 48, 5, TEX_W, TEX_H);

            // Fraction of five levels. Level 2 with progress 0.5 gives 2.5 / 5 = 0.5, so fw = 23
            // of 46 px. Level 5 or more fills the bar.
            float f = pwrLvl >= 5 ? 1f
                    : (pwrLvl + Mastery.progress(p, power)) / 5f;
            // 46 px of fill inside the 48 px track, leaving 1 px at each end.
            int fw = Math.round(f * 46);
            if (fw > 0) tinted(g, bx + 1, by, 1, 21, fw, 5, power.color, 1.0f);

            // "+N" rises out of the bar and fades out after a gain.
            long since = now - gainAt[ord];
            // gainAt of 0 means this power has never gained while watched.
            if (gainAt[ord] > 0 && since < GAIN_MS) {
                float t = since / (float) GAIN_MS;
                // This sets the shader colour rather than multiplying it, so the chip fades on its
                // own timeline. The card alpha has to be put back afterwards.
                g.m_280246_(1f, 1f, 1f, 1f - t);
                // Drawn just right of the card. It rises 6 px while its alpha goes from 1 to 0.
                g.m_280056_(font, "+" + gain[ord], CARD_W + 3, (int) (y - t * 6f),
                        power.color & 0xFFFFFF, true);
                g.m_280246_(1f, 1f, 1f, a);
            }
        }

        // Back to opaque white before popping, so later HUD drawing is not dimmed.
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280168_().m_85849_();

        // ── paper doll below the frame ────────────────────────────────────────────────────────────
        if (!EvmetecProperties.isAlien(p)) {
            // Placed 4 px under the card; with three bars that is y = 61.
            renderDoll(g, p, 4, 4 + CARD_H + 4, a);
        }
    }

    // ── frame: sprite-sheet 16-grid, slice 5 px ──────────────────────────────────────────────────
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evmetec", "textures/gui/mastery.png");
    private static final int TEX_W = 64, TEX_H = 48;

    /**
     * Nine-slice of the 16x16 region at (0,0): 5 px corners and edges, with 6 px middles tiled. A
     * 120 x 53 card has a 110 px interior: 18 whole tiles plus one 2 px sliver across, and 7 tiles
     * plus a 1 px sliver down.
     */
    private static void frame(GuiGraphics g, int w, int h) {
        int c = 5, mid = 16 - 2 * c;  // 6 px stretchable interior slices
        // interior tiles (tiled across the card)
        for (int y = c; y < h - c; y += mid) {
            int th = Math.min(mid, h - c - y);
            for (int x = c; x < w - c; x += mid) {
                int tw = Math.min(mid, w - c - x);
                g.m_280163_(TEXTURE, x, y, c, c, tw, th, TEX_W, TEX_H);
            }
            // left + right edge tiles
            g.m_280163_(TEXTURE,      0,     y, 0,      c, c, th, TEX_W, TEX_H);
            g.m_280163_(TEXTURE, w - c,      y, 16 - c, c, c, th, TEX_W, TEX_H);
        }
        // top + bottom edge tiles
        for (int x = c; x < w - c; x += mid) {
            int tw = Math.min(mid, w - c - x);
            g.m_280163_(TEXTURE, x,      0,     c,      0, tw, c, TEX_W, TEX_H);
            g.m_280163_(TEXTURE, x, h - c,      c, 16 - c, tw, c, TEX_W, TEX_H);
        }
        // corners
        g.m_280163_(TEXTURE,      0,     0, 0,      0, c, c, TEX_W, TEX_H);
        g.m_280163_(TEXTURE, w - c,      0, 16 - c, 0, c, c, TEX_W, TEX_H);
        g.m_280163_(TEXTURE,      0, h - c, 0, 16 - c, c, c, TEX_W, TEX_H);
        g.m_280163_(TEXTURE, w - c, h - c, 16 - c, 16 - c, c, c, TEX_W, TEX_H);
    }

    /**
     * Draw a sprite-sheet region with a multiplicative tint (marker, icon, bar fill). Multiplies
     * onto the current shader color and restores it afterwards, so the card's fade still applies.
     */
    private static void tinted(GuiGraphics g, int x, int y, int u, int v,
                                int w, int h, int argb, float alpha) {
        // Copied before the colour changes, so the restore uses the colour from before the tint.
        float[] prev = RenderSystem.getShaderColor().clone();
        g.m_280246_(
                ((argb >> 16) & 0xFF) / 255f * prev[0],
                ((argb >> 8) & 0xFF) / 255f * prev[1],
                (argb & 0xFF) / 255f * prev[2],
                prev[3] * alpha);
        g.m_280163_(TEXTURE, x, y, u, v, w, h, TEX_W, TEX_H);
        g.m_280246_(prev[0], prev[1], prev[2], prev[3]);
    }

    /**
     * Draw a string at three-quarter size — for annotations that must fit where there isn't room.
     * The pose scales instead of the font; the caller still positions in full-size pixels.
     */
    private static void small(GuiGraphics g, Font font, String text, int x, int y, int argb) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(font, text, 0, 0, argb, true);
        g.m_280168_().m_85849_();
    }

    // ── paper doll: one rectangle per body part ──────────────────────────────────────────────────
    private static final int[][] DOLL = {            // x, y, w, h
        {4, 0, 8, 8},  {4, 8, 8, 12}, {0, 8, 4, 12},   // head, body, arm
        {12, 8, 4, 12}, {4, 20, 4, 12},  {8, 20, 4, 12} // arm, leg, leg
    };
    private static final float DOLL_SCALE = 1.5f;

    private static void renderDoll(GuiGraphics g, Player p, int x, int y,
                                    float a) {
        // The part arrays are indexed by DOLL row and must hold at least six entries.
        Block[] lower = EvmetecProperties.getParts(p);
        Block[] upper = EvmetecProperties.getUpperParts(p);
        EntityType<?>[] dna = EvmetecProperties.getDnaParts(p);
        AbsorbMode mode = EvmetecProperties.getMode(p);
        // The gold border on empty targeted parts applies only in MATTER or DNA mode.
        boolean priming = mode == AbsorbMode.MATTER || mode == AbsorbMode.DNA;
        Set<Integer> targets = new HashSet<>();
        for (int t : EvmetecProperties.getTarget(p).getParts()) targets.add(t);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(DOLL_SCALE, DOLL_SCALE, 1f);
        // Translucent backing card behind the doll.
        g.m_280509_(-2, -2, 16 + 2, 2 * 16 + 2, color(0x60000000, a));

        for (int part = 0; part < DOLL.length; part++) {
            int[] r = DOLL[part];
            // Upper and lower blocks each take half the height; 12 splits 6/6 and 8 splits 4/4.
            int px = r[0], py = r[1], w = r[2], h = r[3], hh = h / 2;

            if (dna[part] != null) {
                int[] colors = dnaColors(dna[part]);
                g.m_280509_(px, py, px + w, py + h, color(colors[0], a));
                // The second egg colour marks every pixel where xx + yy is a multiple of 4, giving
                // diagonal stripes 4 px apart.
                for (int yy = 0; yy < h; yy++)
                    for (int xx = 0; xx < w; xx++)
                        if (((xx + yy) & 3) == 0) g.m_280509_(px + xx, py + yy, px + xx + 1, py + yy + 1, color(colors[1], a));
            } else {
                g.m_280509_(px, py, px + w, py + h, color(0xB0202020, a)); // dark behind
                if (upper[part] != null) blockTexture(g, upper[part], px, py, w, hh, a);
                if (lower[part] != null) blockTexture(g, lower[part], px, py + hh, w, h - hh, a);
            }

            // Gold only when priming, the part is a target, and no block or DNA fills it.
            int edge = !priming || !targets.contains(part) || lower[part] != null || upper[part] != null || dna[part] != null
                    ? 0xFFD8D8D8
                    : 0xFFFFD34A;
            // Every rect is bordered, so dark parts don't dissolve into the dark background;
            // empty targeted parts get a highlighted border.
            outline(g, px, py, w, h, color(edge, a));
        }

        g.m_280168_().m_85849_();
    }

    private static void outline(GuiGraphics g, int x, int y, int w, int h, int argb) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        // At half scale, a rect 1 unit thick is half a doll pixel. Doubling W and H keeps the
        // outline the size of the part.
        g.m_280168_().m_85841_(0.5f, 0.5f, 1f);  // half-pixel border
        int W = w * 2, H = h * 2;
        g.m_280509_(0, 0, W, 1, argb); g.m_280509_(0, H - 1, W, H, argb);
        g.m_280509_(0, 0, 1, H, argb); g.m_280509_(W - 1, 0, W, H, argb);
        g.m_280168_().m_85849_();
    }

    // ── the block's atlas sprite, tinted like leaves; falls back to a flat colour ────────────────
    private static void blockTexture(GuiGraphics g, Block block, int x, int y, int w, int h, float a) {
        try {
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91289_().m_110907_()
                    .m_110882_(block.m_49966_());
            int tint = MatterSkinBuilder.leafColor(block.m_49966_());
            // White from leafColor means no tint was found. Blocks in this tag then ask the block
            // colours with no level or position, and fall back to white if that throws.
            if (tint == 0xFFFFFFFF && block.m_49966_().m_204336_(BlockTags.f_13035_))
                try { tint = Minecraft.m_91087_().m_91298_().m_92577_(block.m_49966_(), null, null, 0); }
                catch (Exception ignored) { tint = 0xFFFFFFFF; }
            // White leaves the sprite unchanged, with multipliers of 1.
            float rr = tint == 0xFFFFFFFF ? 1f : ((tint >> 16) & 0xFF) / 255f;
            float gg = tint == 0xFFFFFFFF ? 1f : ((tint >> 8) & 0xFF) / 255f;
            float bb = tint == 0xFFFFFFFF ? 1f : (tint & 0xFF) / 255f;
            RenderSystem.enableBlend();
            // The floor of 0.05 keeps the sprite from vanishing entirely.
            g.m_280246_(rr, gg, bb, Math.max(0.05f, a));
            g.m_280159_(x, y, 0, w, h, sprite);
            g.m_280246_(1f, 1f, 1f, 1f);
        } catch (Exception e) {
            // Any failure to look up or draw the sprite gives a flat map-colour rect instead.
            g.m_280509_(x, y, x + w, y + h, color(blockColor(block), a));
        }
    }

    /**
     * One entry per distinct block drawn; it is never cleared.
     */
    private static final Map<Block, Integer> BLOCK_COLORS = new HashMap<>();

    /** Fallback colour from the block's map colour, cached per block; grey when it has none. */
    private static int blockColor(Block block) {
        return BLOCK_COLORS.computeIfAbsent(block, b -> {
            try {
                int c = b.m_284356_().f_283871_;
                // A map colour of 0 gives grey; otherwise full alpha is forced on.
                return c == 0 ? 0xFF9A9A9A : 0xFF000000 | c;
            } catch (Exception e) {
                return 0xFF9A9A9A;
            }
        });
    }

    /** Two colors from the species' spawn egg, so a DNA slot shows whose DNA it holds. */
    private static int[] dnaColors(EntityType<?> type) {
        SpawnEggItem egg = SpawnEggItem.m_43213_(type);
        if (egg != null) return new int[] {0xFF000000 | egg.m_43211_(0), 0xFF000000 | egg.m_43211_(1)};
        // String hashing is fixed, so the same type name always gets the same colour, with white
        // stripes.
        int h = type.toString().hashCode();          // a type with no egg: a stable colour from its name
        return new int[] {0xFF000000 | (h & 0xFFFFFF), 0xFFFFFFFF};
    }

    private static int color(int argb, float a) {
        // The view alpha is clamped to 0..1 and scales the colour's own alpha. For example, 0x60 =
        // 96 times 0.45 is 43.2, which rounds to 43.
        int alpha = Math.round(((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, a)));
        // The alpha never goes below 5.
        return (Math.max(alpha, 5) << 24) | (argb & 0xFFFFFF);
    }
}
