/*
 * Builds a client-side panel with a sidebar of ten tabs and one scrolling content page for the
 * local player's Evmetec powers. On each frame, m_88315_ rebuilds the current tab's list of Row
 * objects from live player state, sums their heights to clamp the scroll offset, and draws only
 * the rows that fall inside a clipped page area. A click is tested against the tab stack first.
 * After that, m_6375_ rebuilds the same row list and offers the click to the row under the pointer
 * at the same scrolled positions. Rows that act send network messages, call WheelOrder, or change
 * the static mixer selections. Row drawing collects a hover tooltip into a field, which is painted
 * after everything else.
 */
package net.evmetec.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.evmetec.alien.AlienForms;
import net.evmetec.alien.HalfMix;
import net.evmetec.alien.MobMutant;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.MatterTrait;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.matterpower.MatterPowers;
import net.evmetec.network.HalfMixMessage;
import net.evmetec.network.QuickActionMessage;
import net.evmetec.network.SelectMatterPowerMessage;
import net.evmetec.power.ability.AlienFormAbility;

import org.jetbrains.annotations.Nullable;

/**
 * The Evmetec powers screen &mdash; one panel that shows a player's Evmetec powers and is navigated with an
 * in-page sidebar of tabs.
 *
 * The panel is drawn from {@code evmetec_powers.png} and the per-tab icons from the {@code textures/icon/*.png}
 * files (via {@link Tab#icon}). Each tab is a small scrolling page of rows -- headings, key/value rows and
 * wrapped text.
 */
public class EvmetecPowersScreen extends Screen {

    /**
     * One 256x256 sheet holds several pieces of art. The panel sits at (0,0) and is W by H. Tab
     * art is at v=190 with a bottom edge at v=209. Bar art is at v=214 and v=222. Level badges are
     * at u=102, 120 and 138 on v=214.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evmetec", "textures/gui/evmetec_powers.png");

    // Panel layout (matches evmetec_powers.png).
    private static final int W = 248;
    /**
     * The panel is blitted whole from the sheet's top-left corner, so these two values must match
     * the art's size.
     */
    private static final int H = 186;
    // The sidebar: a vertical stack of tabs along the panel's left edge, each with its icon.
    private static final int TAB_Y = 23;
    /**
     * TAB_STEP equals TAB_H, so the tabs stack with no gap. Tab i has its top at top + 23 + 16*i,
     * so the ten tabs end at 23 + 160 = 183, inside H = 186.
     */
    private static final int TAB_STEP = 16;
    private static final int TAB_H = 16;
    // The content area on the right page.
    private static final int PAGE_X = 50;
    /**
     * This is the visible page rectangle. PAGE_H is the height that scrolling is clamped against,
     * so the largest scroll offset is contentHeight - 146.
     */
    private static final int PAGE_Y = 28;
    private static final int PAGE_W = 186;
    private static final int PAGE_H = 146;
    // Shared translation-key prefix.
    private static final String K = "screen.evmetec."; // screen chrome + per-screen labels

    /** Look up a localized screen string. */
    private static String tr(String key, Object... args) {
        // Formats the translated string with the given arguments, so keys such as level_short can
        // hold placeholders for values like level and 5.
        return I18n.m_118938_(key, args);
    }

    // Palette (ARGB).
    private static final int WHITE = 0xFFED_EDED;
    /**
     * All colours are opaque ARGB. DIM marks locked or inactive entries, and GREEN marks maxed or
     * selected ones.
     */
    private static final int GREY = 0xFF9A_A59E;
    private static final int DIM = 0xFF5E_6A63;
    private static final int GREEN = 0xFF7C_FF6B;
    private static final int GOLD = 0xFFFF_D25A;
    private static final int RED = 0xFFFF_6A5A;

    /**
     * Declaration order is the sidebar order, because values() index i sets the tab's y position
     * in both drawing and clicking. The first constant, OVERVIEW, is the starting tab.
     */
    private enum Tab {
        OVERVIEW("Overview", "absorb"),
        ENERGY("Energy", "mode_energy"),
        DNA("DNA", "mode_dna"),
        MATTER("Matter", "mode_matter"),
        MUTANT("Mutant Kevin", "mutant"),
        MOB_MUTANT("Mutant Mob", "mob_mutant"),
        MATTER_POWERS("Matter Powers", "matter_control"),
        BLOCK_POWERS("Block Powers", "matter_absorption"),
        WHEEL("Alien Wheel Order", "wheel_order"),
        HALF_MIX("Half Alien Mixer", "dna_power");

        final String title; // a lang key (screen.evmetec.tab.*), translated wherever it is displayed
        final ResourceLocation icon;

        Tab(String title, String icon) {
            // The lang key comes from the constant's name. For example, MOB_MUTANT becomes
            // screen.evmetec.tab.mob_mutant.
            this.title = K + "tab." + this.name().toLowerCase();
            // The icon name maps to a texture path. For example, mode_energy resolves to
            // evmetec:textures/icon/mode_energy.png.
            this.icon = new ResourceLocation("evmetec", "textures/icon/" + icon + ".png");
        }
    }

    /** A drawable line of content. {@link #click} lets a row respond to a mouse press (e.g. a selectable one). */
    private interface Row {
        /**
         * Height is in pixels. Rows stack with no spacing, so a row's top is the page top minus
         * scroll plus the heights of all rows before it.
         */
        int height();

        /**
         * x and y give the row's top-left corner. mouseX and mouseY arrive as -1000 when the
         * pointer is outside the page, so every hover test fails.
         */
        void draw(GuiGraphics g, int x, int y, int mouseX, int mouseY);

        /**
         * The default refuses the click, so plain rows never consume it. The caller has already
         * checked that the pointer's y lies in this row's band, so overrides only test x.
         */
        default boolean click(int x, int y, double mouseX, double mouseY) {
            return false;
        }
    }

    /** A matter trait's icon item, its name key and its description key. */
    private record TraitInfo(Item icon, String name, String text) {}

    /** Each matter trait with its icon and lang keys, for the block-powers list. */
    private static final Map<MatterTrait, TraitInfo> TRAITS = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps insertion order, and that is the order in which the Block Powers
        // tab lists the traits.
        TRAITS.put(MatterTrait.BOUNCY, new TraitInfo(Items.f_42204_, K + "trait.bouncy", K + "trait.bouncy.text"));
        TRAITS.put(MatterTrait.SOFT, new TraitInfo(Items.f_41870_, K + "trait.soft", K + "trait.soft.text"));
        TRAITS.put(MatterTrait.FIERY, new TraitInfo(Items.f_42258_, K + "trait.fiery", K + "trait.fiery.text"));
        TRAITS.put(MatterTrait.FIREPROOF, new TraitInfo(Items.f_41999_, K + "trait.fireproof", K + "trait.fireproof.text"));
        TRAITS.put(MatterTrait.FREEZING, new TraitInfo(Items.f_42201_, K + "trait.freezing", K + "trait.freezing.text"));
        TRAITS.put(MatterTrait.FROSTY, new TraitInfo(Items.f_42363_, K + "trait.frosty", K + "trait.frosty.text"));
        TRAITS.put(MatterTrait.SNOWSHOD, new TraitInfo(Items.f_151055_, K + "trait.snowshod", K + "trait.snowshod.text"));
        TRAITS.put(MatterTrait.STICKY, new TraitInfo(Items.f_42788_, K + "trait.sticky", K + "trait.sticky.text"));
        TRAITS.put(MatterTrait.THORNY, new TraitInfo(Items.f_41982_, K + "trait.thorny", K + "trait.thorny.text"));
        TRAITS.put(MatterTrait.EXPLOSIVE, new TraitInfo(Items.f_41996_, K + "trait.explosive", K + "trait.explosive.text"));
        TRAITS.put(MatterTrait.BLASTPROOF, new TraitInfo(Items.f_42754_, K + "trait.blastproof", K + "trait.blastproof.text"));
        TRAITS.put(MatterTrait.REFLECTIVE, new TraitInfo(Items.f_41959_, K + "trait.reflective", K + "trait.reflective.text"));
        TRAITS.put(MatterTrait.GLOWING, new TraitInfo(Items.f_42054_, K + "trait.glowing", K + "trait.glowing.text"));
        TRAITS.put(MatterTrait.AQUATIC, new TraitInfo(Items.f_42192_, K + "trait.aquatic", K + "trait.aquatic.text"));
        TRAITS.put(MatterTrait.CHARGED, new TraitInfo(Items.f_42153_, K + "trait.charged", K + "trait.charged.text"));
        TRAITS.put(MatterTrait.SOULBOUND, new TraitInfo(Items.f_42049_, K + "trait.soulbound", K + "trait.soulbound.text"));
        TRAITS.put(MatterTrait.GOLDEN, new TraitInfo(Items.f_41912_, K + "trait.golden", K + "trait.golden.text"));
        TRAITS.put(MatterTrait.MASKED, new TraitInfo(Items.f_42047_, K + "trait.masked", K + "trait.masked.text"));
        TRAITS.put(MatterTrait.CONDUCTIVE, new TraitInfo(Items.f_151000_, K + "trait.conductive", K + "trait.conductive.text"));
        TRAITS.put(MatterTrait.MAGNETIC, new TraitInfo(Items.f_42790_, K + "trait.magnetic", K + "trait.magnetic.text"));
        TRAITS.put(MatterTrait.PROSPEROUS, new TraitInfo(Items.f_42110_, K + "trait.prosperous", K + "trait.prosperous.text"));
    }

    /** Matter Powers: an item icon for each power. */
    private static final Map<String, Item> POWER_ICONS = Map.of("wall", Items.f_42066_,
            "repair", Items.f_42146_, "camouflage", Items.f_151016_,
            "coat", Items.f_42469_, "transmute", Items.f_42775_,
            "spikes", Items.f_151087_, "entomb", Items.f_41863_);
    /** Matter Powers: each power's one-line description, as a lang key in {@code screen.evmetec.power.*}. */
    private static final Map<String, String> POWER_TEXT = Map.of(
            "wall", K + "power.wall",
            "repair", K + "power.repair",
            "camouflage", K + "power.camouflage",
            "coat", K + "power.coat",
            "transmute", K + "power.transmute",
            "spikes", K + "power.spikes",
            "entomb", K + "power.entomb");

    /** Translation key for each power's XP source. */
    private static final Map<Mastery.Power, String> XP_TEXT = Map.of(
            Mastery.Power.ENERGY, K + "xp.energy",
            Mastery.Power.DNA, K + "xp.dna",
            Mastery.Power.MATTER, K + "xp.matter",
            Mastery.Power.MUTANT, K + "xp.mutant",
            Mastery.Power.MOB_MUTANT, K + "xp.mob_mutant");

    /**
     * These fields are per instance, so each screen created by open() starts on OVERVIEW at scroll
     * 0.
     */
    private Tab tab = Tab.OVERVIEW;
    private int left;
    private int top;
    /**
     * Scroll is a pixel offset. Both m_88315_ and m_6050_ clamp it to the range 0 to max(0,
     * contentHeight - PAGE_H).
     */
    private double scroll = 0;
    /**
     * This is the total row height from the last frame drawn. m_6050_ clamps against it, so before
     * the first frame it is 0 and scrolling stays at 0.
     */
    private int contentHeight = 0;
    /**
     * Cleared at the start of every frame and set by hovered tabs or item icons. If several set
     * it, the last writer wins.
     */
    @Nullable
    private Component tooltip;

    public EvmetecPowersScreen() {
        super(Component.m_237115_(K + "title"));
    }

    /**
     * Each call shows a fresh instance, so the tab and scroll reset, while the static mixer picks
     * and MIX_PARTS carry over.
     */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new EvmetecPowersScreen());
    }

    @Override
    protected void m_7856_() {
        // Centres the W by H panel in the extents held by f_96543_ and f_96544_. For example, an
        // extent of 480 gives left = (480 - 248) / 2 = 116.
        this.left = (this.f_96543_ - W) / 2;
        this.top = (this.f_96544_ - H) / 2;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private Player player() {
        // This can be null, and both m_88315_ and m_6375_ check for that before building rows.
        return Minecraft.m_91087_().f_91074_;
    }

    private List<FormattedCharSequence> wrap(String s, int width) {
        // Splits a literal (untranslated) string into lines no wider than width pixels using the
        // screen's font.
        return this.f_96547_.m_92923_(Component.m_237113_(s), width);
    }

    private Row text(String s, int color, int indent) {
        // The wrap width leaves room for the indent and a 4 px right margin. Height is 10 px per
        // line plus 1, so three lines give 31.
        List<FormattedCharSequence> l = wrap(s, PAGE_W - indent - 4);
        return new Row() {
            @Override
            public int height() {
                return l.size() * 10 + 1;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                for (int i = 0; i < l.size(); i++) {
                    g.m_280649_(f_96547_, l.get(i), x + indent, y + i * 10, color, false);
                }
            }
        };
    }

    /**
     * An empty spacer of h pixels, used to separate sections.
     */
    private Row gap(int h) {
        return new Row() {
            @Override
            public int height() {
                return h;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {}
        };
    }

    private Row rule() {
        return new Row() {
            @Override
            public int height() {
                // Seven pixels tall: a light 1 px line at y+3 over a dark one at y+4, both
                // spanning PAGE_W - 4.
                return 7;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                g.m_280509_(x, y + 3, x + PAGE_W - 4, y + 4, 0xFF4D5A52);
                g.m_280509_(x, y + 4, x + PAGE_W - 4, y + 5, 0xFF0A100D);
            }
        };
    }

    /** A section heading, optionally with a tab icon. */
    private Row heading(@Nullable ResourceLocation icon, String s, int color) {
        return new Row() {
            @Override
            public int height() {
                // A fixed 18 px height fits the 16 px icon. The bold title sits at y+4 and shifts
                // 20 px right only when an icon is drawn.
                return 18;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                int tx = x;
                if (icon != null) {
                    g.m_280163_(icon, x, y, 0, 0, 16, 16, 16, 16);
                    tx += 20;
                }
                g.m_280614_(f_96547_, Component.m_237113_(s).m_130940_(ChatFormatting.BOLD), tx, y + 4, color, true);
            }
        };
    }

    /** Paint a thin progress bar (the filled portion tinted with the given colour), using the panel art. */
    private void bar(GuiGraphics g, int x, int y, int w, float p, int fillColor) {
        // The track is drawn in two blits: a body of w-1 columns from u=0, then a 1 px end cap
        // taken from column 99.
        g.m_280163_(TEXTURE, x, y, 0, 214, w - 1, 6, 256, 256);
        g.m_280163_(TEXTURE, x + w - 1, y, 99, 214, 1, 6, 256, 256);
        // p is clamped to [0, 1] and scaled by the inner width w-2, with the fill starting at x+1.
        // For example, w=160 and p=0.5 give round(158 * 0.5) = 79 px.
        int fillW = Math.round((w - 2) * Math.max(0f, Math.min(1f, p)));
        if (fillW > 0) {
            // Tint the fill with the colour.
            g.m_280246_((fillColor >> 16 & 0xFF) / 255f, (fillColor >> 8 & 0xFF) / 255f,
                    (fillColor & 0xFF) / 255f, 1f);
            g.m_280163_(TEXTURE, x + 1, y, 1, 222, fillW, 6, 256, 256);
            g.m_280246_(1f, 1f, 1f, 1f);
        }
    }

    /** One power-mastery element: an icon, the path's name (coloured), its level, and its XP bar. */
    private Row masteryRow(Player p, Mastery.Power pw, ResourceLocation icon) {
        // unlocked, level and progress are captured when the row is built. Rows are rebuilt every
        // frame, so they are at most one frame old.
        boolean got = Mastery.unlocked(p, pw);
        int level = Mastery.level(p, pw);
        float prog = Mastery.progress(p, pw);
        return new Row() {
            @Override
            public int height() {
                return 20;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                g.m_280163_(icon, x, y + 1, 0, 0, 16, 16, 16, 16);
                Font f = f_96547_;
                g.m_280614_(f, pw.displayName(), x + 20, y + 1, got ? pw.color : DIM, false);
                // The maximum of 5 is hard-coded here. At level 5 or above the tag reads as
                // mastered, otherwise it reads "level n/5". Locked paths show the locked word
                // whatever their level.
                String tag = got
                        ? (level >= 5 ? tr(K + "mastered_caps") : tr(K + "level_short", level, 5))
                        : tr(K + "locked_word");
                // Right-aligned by subtracting the text width from x + PAGE_W - 6. The same
                // pattern is used throughout the page.
                g.m_280056_(f, tag, x + PAGE_W - 6 - f.m_92895_(tag), y + 1,
                        got ? (level >= 5 ? GREEN : WHITE) : DIM, false);
                // Locked paths draw an empty 160 px bar tinted in the path colour rather than
                // their real progress.
                bar(g, x + 20, y + 11, 160, got ? prog : 0f, pw.color);
            }
        };
    }

    /**
     * Draws a grey label followed by 16 px item icons at an 18 px stride. If the list is empty,
     * the dim empty text replaces the icons. The row is 20 px tall.
     */
    private Row items(String label, List<ItemStack> stacks, String empty) {
        return new Row() {
            @Override
            public int height() {
                return 20;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                Font f = f_96547_;
                g.m_280056_(f, label, x, y + 5, GREY, false);
                int ix = x + f.m_92895_(label) + 4;
                if (stacks.isEmpty()) {
                    g.m_280056_(f, empty, ix, y + 5, DIM, false);
                    return;
                }
                for (ItemStack s : stacks) {
                    // Icons stop when the next one would pass x + PAGE_W - 4, with no overflow
                    // marker. With a 40 px label they start at x+44 and fit while 44 + 18k + 16 <=
                    // 182, so seven icons show.
                    if (ix + 16 > x + PAGE_W - 4) {
                        break;
                    }
                    g.m_280480_(s, ix, y + 1);
                    // The hover box covers the icon from y+1 to y+17. A hit puts the stack's name
                    // into the frame's tooltip.
                    if (mx >= ix && mx < ix + 16 && my >= y + 1 && my < y + 17) {
                        tooltip = s.m_41786_();
                    }
                    ix += 18;
                }
            }
        };
    }

    /** A mastery-level row painted with the level-badge art. */
    private Row levelRow(int n, int current, boolean got, String text) {
        // hit marks rungs already reached, and next marks only the rung after the current level.
        // For example, at level 2 rungs 1 and 2 are hit, rung 3 is next, and rungs 4 and 5 are
        // neither. A locked path has no hit or next rungs.
        boolean hit = got && current >= n;
        boolean next = got && current + 1 == n;
        // Text is wrapped to PAGE_W - 26 because it starts 21 px right of the badge.
        List<FormattedCharSequence> l = wrap(text, PAGE_W - 26);
        return new Row() {
            @Override
            public int height() {
                // The row is at least 12 px tall so the 10 px badge fits, plus 4 px of spacing.
                // For example, a three-line rung is 34 px.
                return Math.max(12, l.size() * 10) + 4;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                // Picks the badge art column by state: 102 for reached, 138 for next, and 120
                // otherwise.
                int u = hit ? 102 : (next ? 138 : 120);
                g.m_280163_(TEXTURE, x, y, u, 214, 16, 10, 256, 256);
                Font f = f_96547_;
                String num = String.valueOf(n);
                // The number is centred on the 16 px badge at x+8 and nudged 1 px right. Its
                // colour contrasts with the badge chosen above.
                g.m_280056_(f, num, x + 8 - f.m_92895_(num) / 2 + 1, y + 1, hit ? 0xFFFFFFFF : (next ? 0xFF2A1A00 : DIM), false);
                int color = hit ? WHITE : (next ? GOLD : DIM);
                for (int i = 0; i < l.size(); i++) {
                    g.m_280649_(f, l.get(i), x + 21, y + 1 + i * 10, color, false);
                }
            }
        };
    }

    /** Build the row list for the current tab. */
    private List<Row> rows(Player p) {
        // A new list of new Row objects is built on every call. Both drawing and clicking call
        // this, so the two see the same rows in the same order as long as player state is
        // unchanged between them.
        List<Row> r = new ArrayList<>();
        switch (tab) {
            case OVERVIEW -> overview(p, r);
            case ENERGY -> mastery(p, r, Mastery.Power.ENERGY, Tab.ENERGY.icon, tr(K + "note.energy"));
            case DNA -> mastery(p, r, Mastery.Power.DNA, Tab.DNA.icon, tr(K + "note.dna"));
            case MATTER -> {
                mastery(p, r, Mastery.Power.MATTER, Tab.MATTER.icon, tr(K + "note.matter"));
                // The Matter tab is the only mastery tab that appends extra rows, the keep-outer
                // toggle, after its mastery page.
                keepOuterOption(p, r);
            }
            case MUTANT -> mastery(p, r, Mastery.Power.MUTANT, Tab.MUTANT.icon, tr(K + "note.mutant"));
            case MOB_MUTANT -> mastery(p, r, Mastery.Power.MOB_MUTANT, Tab.MOB_MUTANT.icon, tr(K + "note.mob_mutant"));
            case MATTER_POWERS -> matterPowers(p, r);
            case BLOCK_POWERS -> blockPowers(p, r);
            case WHEEL -> wheelOrder(p, r);
            case HALF_MIX -> halfMixer(p, r);
        }
        return r;
    }

    /** OVERVIEW: the Evmetec's level and its power masteries, each with a level and an XP bar. */
    private void overview(Player p, List<Row> r) {
        int level = Mastery.evmetecLevel(p);
        // The heading turns green once the Evmetec level reaches Mastery.MAX_EVMETEC_LEVEL.
        r.add(heading(null, tr("mastery.evmetec.evmetec_level", level, Mastery.MAX_EVMETEC_LEVEL), level >= Mastery.MAX_EVMETEC_LEVEL ? GREEN : WHITE));
        r.add(masteryRow(p, Mastery.Power.ENERGY, Tab.ENERGY.icon));
        r.add(masteryRow(p, Mastery.Power.DNA, Tab.DNA.icon));
        r.add(masteryRow(p, Mastery.Power.MATTER, Tab.MATTER.icon));
        // Energy, DNA and Matter are always listed. The Mutant row appears only once that mastery
        // is unlocked, and the Mob Mutant row only once the mob_mutant alien is unlocked.
        if (Mastery.unlocked(p, Mastery.Power.MUTANT)) {
            r.add(masteryRow(p, Mastery.Power.MUTANT, Tab.MUTANT.icon));
        }
        if (EvmetecProperties.isAlienUnlocked(p, "mob_mutant")) {
            r.add(masteryRow(p, Mastery.Power.MOB_MUTANT, Tab.MOB_MUTANT.icon));
        }
        r.add(rule());

        r.add(rule());
        int energy = EvmetecProperties.getEnergy(p);
        // The maximum is floored at 1 so the energy/max ratio below never divides by zero. In that
        // case the text also shows /1.
        int max = Math.max(1, EvmetecProperties.maxEnergy(p));
        r.add(new Row() {
            @Override
            public int height() {
                return 12;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                g.m_280056_(f_96547_, tr(K + "energy"), x, y + 1, GREY, false);
                // An 86 px bar placed at x+40, after the label, with the numeric value
                // right-aligned at the end of the row.
                bar(g, x + 40, y + 2, 86, (float) energy / max, Mastery.Power.ENERGY.color);
                String s = energy + "/" + max;
                g.m_280056_(f_96547_, s, x + PAGE_W - 6 - f_96547_.m_92895_(s), y + 1, WHITE, false);
            }
        });

        List<ItemStack> block = new ArrayList<>();
        // Each known block becomes an item stack. A block whose item is Items.f_41852_ is shown as
        // Items.f_42127_ instead, so every block keeps an icon.
        for (Block b : EvmetecProperties.getBlocks(p)) {
            Item bl = b.m_5456_();
            block.add(new ItemStack(bl == Items.f_41852_ ? Items.f_42127_ : bl));
        }
        // Spawn-egg items for the entity DNA, named after the entity.
        List<ItemStack> dna = new ArrayList<>();
        for (EntityType<?> t : EvmetecProperties.getDnaTypes(p)) {
            // The egg's id is built from the entity id with _spawn_egg appended to the path. For
            // example, minecraft:zombie becomes minecraft:zombie_spawn_egg. A result of
            // Items.f_41852_ falls back to Items.f_42521_.
            Item egg = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(
                    BuiltInRegistries.f_256780_.m_7981_(t).m_135827_(),
                    BuiltInRegistries.f_256780_.m_7981_(t).m_135815_() + "_spawn_egg"));
            ItemStack s = new ItemStack(egg == Items.f_41852_ ? Items.f_42521_ : egg);
            // The stack is renamed to the entity's name, so the hover tooltip names the entity
            // even when the fallback icon is used.
            s.m_41714_(t.m_20676_());
            dna.add(s);
        }
        r.add(items(tr(K + "made_of"), block, tr(K + "just_kevin")));
        r.add(items(tr(K + "dna"), dna, tr(K + "none")));
        // Block Powers: the active matter block-powers, by name -- descriptions live in the Block Powers tab.
        Set<MatterTrait> traits = MatterTrait.of(p);
        java.util.List<String> powerNames = new java.util.ArrayList<>();
        for (MatterTrait t : traits) {
            TraitInfo ti = TRAITS.get(t);
            powerNames.add(ti != null ? tr(ti.name()) : t.getKey());
        }
        // The names are joined with ", " in gold. If there are none, the none word is shown dim
        // instead.
        r.add(text(tr(K + "block_powers_list", powerNames.isEmpty() ? tr(K + "none") : String.join(", ", powerNames)),
                powerNames.isEmpty() ? DIM : GOLD, 0));
        r.add(text(tr(K + "matter_power", MatterPowers.name(EvmetecProperties.getMatterPower(p)).getString()), WHITE, 0));
        r.add(gap(4));
        // The hint embeds the display name of the key currently bound to OPEN_POWERS, so it
        // follows rebinding.
        r.add(text(tr(K + "open_hint", EvmetecKeys.OPEN_POWERS.m_90863_().getString()), DIM, 0));
    }

    /** Generic power-mastery page: level + XP gain up top, then the 5 level rungs and what each one gives. */
    private void mastery(Player p, List<Row> r, Mastery.Power pw, ResourceLocation icon, String note) {
        // got and level are captured at build time. Every branch below changes depending on
        // whether the path is unlocked.
        boolean got = Mastery.unlocked(p, pw);
        int level = Mastery.level(p, pw);
        r.add(heading(icon, tr(K + "mastery_heading", pw.displayName().getString()), got ? pw.color : DIM));
        if (got) {
            // The XP row re-reads progress and toNext at draw time. The label shows level/5, and
            // the right side shows either the mastered text or the XP needed for level+1.
            r.add(new Row() {
                @Override
                public int height() {
                    return 18;
                }

                @Override
                public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                    bar(g, x, y, 180, Mastery.progress(p, pw), pw.color);
                    Font f = f_96547_;
                    String l = tr(K + "level_of", level, 5);
                    String s = level >= 5 ? tr(K + "mastered")
                            : tr(K + "xp_to_level", Mastery.toNext(p, pw), level + 1);
                    g.m_280056_(f, l, x, y + 8, WHITE, false);
                    g.m_280056_(f, s, x + PAGE_W - 6 - f.m_92895_(s), y + 8, level >= 5 ? GREEN : GREY, false);
                }
            });
        } else {
            // A locked path shows the note inside the red locked line, so the plain note below is
            // skipped for it.
            r.add(text(tr(K + "locked_note", note), RED, 0));
        }
        // Unlocked paths repeat the note as dim text, except on the two mutant tabs, where the
        // unlock-status line below takes its place.
        if (got && pw != Mastery.Power.MUTANT && pw != Mastery.Power.MOB_MUTANT) {
            r.add(text(note, DIM, 0));
        }
        r.add(rule());
        // Looks up the translated XP-source text for the path and wraps it in the
        // screen.evmetec.xp line.
        r.add(text(tr(K + "xp", tr(XP_TEXT.get(pw))), GREY, 0));
        r.add(gap(3));

        if (pw == Mastery.Power.MUTANT || pw == Mastery.Power.MOB_MUTANT) {
            // The mutant tabs show the form's unlock state instead of per-level unlocks.
            boolean done = pw == Mastery.Power.MUTANT
                    ? EvmetecProperties.isAlienUnlocked(p, "mutant")
                    : EvmetecProperties.isAlienUnlocked(p, "mob_mutant");
            if (pw == Mastery.Power.MUTANT) {
                r.add(text(done ? tr(K + "mutant_unlocked")
                        : tr(K + "mutant_locked", note),
                        done ? GREEN : DIM, 0));
            } else {
                // Progress toward Mutant Mob: how many of the listed mobs the player has seen so far.
                List<String> seen = MobMutant.seen(p);
                // Progress reads as seen.size() of MOBS.length. For example, three of five mobs
                // seen shows 3 and 5 followed by ": " and the three seen names.
                int total = MobMutant.MOBS.length;
                r.add(text(done ? tr(K + "mob_unlocked")
                        : tr(K + "mob_locked", seen.size(), total,
                             seen.isEmpty() ? "" : ": " + String.join(", ", seen)),
                        done ? GREEN : DIM, 0));
            }
            r.add(gap(3));
            // Mutant Kevin / Mutant Mob: one "struggle" line per level.
            for (int n = 1; n <= 5; n++) {
                // The struggle keys do not include the power, so both mutant tabs show the same
                // five lines and differ only in which level marks the rungs.
                String line = tr(K + "struggle." + n);
                r.add(levelRow(n, level, got, line));
            }
        } else {
            // One rung per level, each showing what that mastery level unlocks.
            for (int n = 1; n <= 5; n++) {
                // Each rung's text comes from Mastery.unlocks for that path and level, and
                // levelRow colours it by the current level.
                r.add(levelRow(n, level, got, Mastery.unlocks(pw, n).getString()));
            }
        }
    }

    /** Sentence-cases a lang value: first letter capitalised, with a full stop appended. */
    private static String capitalise(String s) {
        // Empty input is returned unchanged. Otherwise the first character is uppercased and a
        // full stop appended, so "abc" becomes "Abc.".
        if (s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1) + ".";
    }

    /**
     * MATTER POWERS: the selectable matter powers. Each needs the Matter mastery and a minimum matter level;
     * clicking an available one selects it.
     */
    private void matterPowers(Player p, List<Row> r) {
        r.add(heading(Tab.MATTER_POWERS.icon, tr(K + "tab.matter_powers"), Mastery.Power.MATTER.color));
        r.add(text(tr(K + "matter_powers_hint"), GREY, 0));
        r.add(rule());
        boolean got = Mastery.unlocked(p, Mastery.Power.MATTER);
        int mlevel = MatterMastery.level(p);
        String chosen = EvmetecProperties.getMatterPower(p);
        // Powers are listed in OPTIONS.values() order. Each row captures its own key, requirement
        // and selection state.
        for (String key : MatterPowers.OPTIONS.values()) {
            int need = MatterPowers.levelFor(key);
            // A power is available only when the Matter mastery is unlocked and
            // MatterMastery.level meets that power's requirement.
            boolean avail = got && mlevel >= need;
            boolean sel = key.equals(chosen);
            // The description is wrapped to PAGE_W - 30 because it starts at x+22, beside the icon
            // column.
            List<FormattedCharSequence> lines = wrap(tr(POWER_TEXT.getOrDefault(key, "")), PAGE_W - 30);
            r.add(new Row() {
                @Override
                public int height() {
                    // A 12 px title line, plus 10 px per description line, plus 4 px of spacing.
                    return 12 + lines.size() * 10 + 4;
                }

                @Override
                public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                    // Only available rows react to hover. The highlight box runs from x-2 to
                    // PAGE_W-4 and from y-1 to 2 px above the row's end.
                    boolean hover = avail && mx >= x - 2 && mx < x + PAGE_W - 4 && my >= y - 1 && my < y + height() - 2;
                    // The selected row gets a translucent green fill and a 1 px green left stripe.
                    // They are drawn before the icon and text so those stay on top.
                    if (sel) {
                        g.m_280509_(x - 2, y - 1, x + PAGE_W - 4, y + height() - 2, 0x5532A852);
                        g.m_280509_(x - 2, y - 1, x - 1, y + height() - 2, GREEN);
                    } else if (hover) {
                        g.m_280509_(x - 2, y - 1, x + PAGE_W - 4, y + height() - 2, 0x33FFFFFF);
                    }
                    // The icon path is built from the power key. For example, wall loads
                    // evmetec:textures/icon/power_wall.png.
                    g.m_280163_(new ResourceLocation("evmetec", "textures/icon/power_" + key + ".png"),
                            x, y + 1, 0, 0, 16, 16, 16, 16);
                    Font f = f_96547_;
                    String tag = MatterPowers.name(key).getString() + (sel ? "  ✔" : "");
                    g.m_280056_(f, tag, x + 22, y + 1, sel ? GREEN : (avail ? WHITE : DIM), false);
                    // Unavailable powers show the required matter level in red at the right.
                    // Available ones draw an empty string there.
                    String req = avail ? "" : tr(K + "matter_level", need);
                    g.m_280056_(f, req, x + PAGE_W - 6 - f.m_92895_(req), y + 1, RED, false);
                    for (int i = 0; i < lines.size(); i++) {
                        g.m_280649_(f, lines.get(i), x + 22, y + 12 + i * 10, avail ? GREY : DIM, false);
                    }
                }

                @Override
                public boolean click(int x, int y, double mx, double my) {
                    // Select an available power that isn't already the chosen one.
                    if (avail && !sel) {
                        new SelectMatterPowerMessage(key).send();
                        Minecraft.m_91087_().m_91106_().m_120367_(
                                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.2F));
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * WHEEL ORDER: the alien wheel's order, reorderable in place with up/down arrows. Unlocked forms show in
     * colour, locked ones dim (but keep their place). A reset button restores the default.
     */
    private void wheelOrder(Player p, List<Row> r) {
        r.add(heading(Tab.WHEEL.icon, tr(K + "tab.wheel"), GREEN));
        r.add(text(tr(K + "wheel_hint"), GREY, 0));
        r.add(rule());

        // idx is copied into an effectively final local so the anonymous row can capture it
        // alongside key.
        java.util.List<String> order = WheelOrder.get();
        for (int i = 0; i < order.size(); i++) {
            String key = order.get(i);
            int idx = i;
            boolean unlocked = EvmetecProperties.isAlienUnlocked(p, key);
            // The first row hides the up arrow and the last hides the down arrow. click checks the
            // same flags, so the ends cannot move outward.
            boolean last = i == order.size() - 1;
            r.add(new Row() {
                @Override
                public int height() {
                    return 13;
                }

                @Override
                public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                    Font f = f_96547_;
                    boolean inRow = mx >= x - 2 && mx < x + PAGE_W - 4 && my >= y - 1 && my < y + 12;
                    if (inRow) {
                        g.m_280509_(x - 2, y - 1, x + PAGE_W - 4, y + 12, 0x22FFFFFF);
                    }
                    // Index, then the form's name (translated, coloured by unlock state).
                    g.m_280056_(f, String.valueOf(idx + 1), x, y + 1, DIM, false);
                    g.m_280614_(f, Component.m_237115_("alien.evmetec." + key), x + 16, y + 1,
                            unlocked ? WHITE : DIM, false);
                    // The arrows' hover areas match the hit areas used by click.
                    int upX = x + PAGE_W - 34;
                    int downX = x + PAGE_W - 20;
                    boolean onUp = my >= y - 1 && my < y + 12 && mx >= upX - 2 && mx < upX + 10;
                    boolean onDown = my >= y - 1 && my < y + 12 && mx >= downX - 2 && mx < downX + 10;
                    if (idx > 0) {
                        g.m_280056_(f, "▲", upX, y + 1, onUp ? GREEN : GREY, false);
                    }
                    if (!last) {
                        g.m_280056_(f, "▼", downX, y + 1, onDown ? GREEN : GREY, false);
                    }
                }

                @Override
                public boolean click(int x, int y, double mx, double my) {
                    // Same arrow columns the draw hover uses.
                    int upX = x + PAGE_W - 34;
                    int downX = x + PAGE_W - 20;
                    int dir = 0;
                    // Only x is tested because the caller has matched y. -1 moves the entry up and
                    // +1 moves it down. The rebuilt rows show the new order on the next frame.
                    if (mx >= upX - 2 && mx < upX + 10 && idx > 0) {
                        dir = -1;
                    } else if (mx >= downX - 2 && mx < downX + 10 && !last) {
                        dir = 1;
                    }
                    if (dir == 0) {
                        return false;
                    }
                    WheelOrder.move(key, dir);
                    Minecraft.m_91087_().m_91106_().m_120367_(
                            SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.4F));
                    return true;
                }
            });
        }

        r.add(gap(4));
        r.add(new Row() {
            @Override
            public int height() {
                return 14;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                // The reset button is 72 px wide, from x-2 to x+70, and 12 px tall within a 14 px
                // row.
                boolean inBtn = mx >= x - 2 && mx < x + 70 && my >= y && my < y + 12;
                g.m_280509_(x - 2, y, x + 70, y + 12, inBtn ? 0x5532A852 : 0x33FFFFFF);
                g.m_280056_(f_96547_, tr(K + "reset_order"), x + 4, y + 2, inBtn ? GREEN : WHITE, false);
            }

            @Override
            public boolean click(int x, int y, double mx, double my) {
                // Any x inside the button's width resets the wheel through WheelOrder.reset(),
                // plays a click sound and consumes the click.
                if (mx >= x - 2 && mx < x + 70) {
                    WheelOrder.reset();
                    Minecraft.m_91087_().m_91106_().m_120367_(
                            SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The "keep outer form" toggle on the Matter tab. Shows the current state and, when clicked, sends
     * quick action 5 to the server.
     */
    private void keepOuterOption(Player p, List<Row> r) {
        r.add(gap(6));
        r.add(rule());
        r.add(gap(4));
        r.add(new Row() {
            @Override
            public int height() {
                return 14;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                Font f = f_96547_;
                // The on/off state is read at draw time. After a click it flips only once
                // isKeepOuter reports the server's change.
                boolean on = EvmetecProperties.isKeepOuter(p);
                boolean inBtn = mx >= x - 2 && mx < x + PAGE_W - 4 && my >= y && my < y + 12;
                g.m_280509_(x - 2, y, x + PAGE_W - 4, y + 12, inBtn ? 0x5532A852 : 0x33FFFFFF);
                g.m_280056_(f, tr(K + "keep_outer"), x + 4, y + 2, inBtn ? GREEN : WHITE, false);
                String state = tr(on ? K + "on" : K + "off");
                g.m_280056_(f, state, x + PAGE_W - 8 - f.m_92895_(state), y + 2, on ? GREEN : RED, false);
            }

            @Override
            public boolean click(int x, int y, double mx, double my) {
                // The whole row width acts as the button. The click sends the KEEP_OUTER quick
                // action.
                if (mx >= x - 2 && mx < x + PAGE_W - 4) {
                    new QuickActionMessage(QuickActionMessage.KEEP_OUTER).send();
                    Minecraft.m_91087_().m_91106_().m_120367_(
                            SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                    return true;
                }
                return false;
            }
        });
        r.add(text(tr(K + "keep_outer.desc"), GREY, 0));
    }

    /** Mixable aliens: the half form of every unlocked alien that has one. */
    private static List<String> mixable(Player p) {
        // Follows AlienForms.ALIENS order and keeps only aliens that are unlocked and have a half
        // form, each returned as its half_ key.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String a : AlienForms.ALIENS) {
            if (AlienFormAbility.hasHalf(a) && EvmetecProperties.isAlienUnlocked(p, a)) {
                out.add("half_" + a);
            }
        }
        return out;
    }

    /** Steps {@code cur} through {@code options} (skipping the other half's choice). */
    private static String cycle(List<String> options, String cur, int dir, String other) {
        // An empty list returns "". Otherwise the method steps from cur by dir with wraparound,
        // skipping other. If every step lands on other, cur is returned unchanged.
        if (options.isEmpty()) {
            return "";
        }
        // If cur is not in the list, indexOf gives -1. Then dir=1 starts at index 0, and dir=-1
        // starts at floorMod(-2, size). For example, with options [a, b, c], cur a, dir 1 and
        // other b, index 1 is skipped and c is returned.
        int i = options.indexOf(cur);
        for (int n = 0; n < options.size(); n++) {
            i = Math.floorMod(i + dir, options.size());
            if (!options.get(i).equals(other)) {
                return options.get(i);
            }
        }
        return cur;
    }

    private Row picker(String label, Supplier<Component> value, IntConsumer step) {
        return new Row() {
            @Override
            public int height() {
                return 14;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                Font f = f_96547_;
                boolean inRow = mx >= x - 2 && mx < x + PAGE_W - 4 && my >= y && my < y + 12;
                g.m_280509_(x - 2, y, x + PAGE_W - 4, y + 12, inRow ? 0x3332A852 : 0x22FFFFFF);
                g.m_280056_(f, label, x + 2, y + 2, GREY, false);
                // The left arrow is at x+64 and the right arrow at PAGE_W - 14, with the value
                // centred in the span between them.
                int arrowL = x + 64;
                int arrowR = x + PAGE_W - 14;
                boolean onLeft = inRow && mx < arrowL + 10;
                boolean onRight = inRow && mx >= arrowR - 2;
                g.m_280056_(f, "◀", arrowL, y + 2, onLeft ? GREEN : WHITE, false);
                g.m_280056_(f, "▶", arrowR, y + 2, onRight ? GREEN : WHITE, false);
                Component v = value.get();
                // Centres the value on the midpoint of arrowL+10 and arrowR by subtracting half
                // its width.
                g.m_280614_(f, v, (arrowL + 10 + arrowR) / 2 - f.m_92852_(v) / 2, y + 2, GOLD, false);
            }

            @Override
            public boolean click(int x, int y, double mx, double my) {
                if (mx < x - 2 || mx >= x + PAGE_W - 4) {
                    return false;
                }
                // A click anywhere in the row steps the value. Left of x+74 (the left arrow's
                // edge) steps back, and anywhere else steps forward.
                step.accept(mx < x + 74 ? -1 : 1);
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.4F));
                return true;
            }
        };
    }

    /**
     * These are static, so the picks survive closing and reopening the screen. They start empty,
     * so the first call to halfMixer seeds them.
     */
    private static String mixFirst = "";
    private static String mixSecond = "";
    /** Shared body part -> which alien's version is picked. Kept only while the game runs. */
    private static final Map<String, String> MIX_PARTS = new LinkedHashMap<>();

    /**
     * THE HALF-ALIEN MIXER: pick two different half aliens to splice. Needs DNA mastery level 3 and at least two
     * mixable halves. For parts both halves share, the player picks which half's version to use.
     */
    private void halfMixer(Player p, List<Row> r) {
        r.add(heading(Tab.HALF_MIX.icon, tr(K + "tab.half_mix"), GREEN));
        r.add(text(tr(K + "half_mix.hint"), GREY, 0));
        r.add(rule());

        // The mixer needs DNA mastery level 3 or higher. Below that, only the locked line is shown
        // and no pickers are built.
        if (Mastery.level(p, Mastery.Power.DNA) < 3) {
            r.add(text(tr(K + "half_mix.locked", 3), RED, 0));
            return;
        }
        java.util.List<String> halves = mixable(p);
        if (halves.size() < 2) {
            r.add(text(tr(K + "half_mix.need_two"), RED, 0));
            return;
        }
        String current = EvmetecProperties.getAlien(p);
        String already = EvmetecProperties.getHalfMix(p);
        // Seed the pickers from the live form (first) and the existing spliced half (second), else any.
        if (!halves.contains(mixFirst)) {
            mixFirst = halves.contains(current) ? current : halves.get(0);
        }
        // The second pick must differ from the first. It prefers the recorded splice, and
        // otherwise takes the next half after the first.
        if (!halves.contains(mixSecond) || mixSecond.equals(mixFirst)) {
            mixSecond = halves.contains(already) && !already.equals(mixFirst)
                    ? already : cycle(halves, mixFirst, 1, mixFirst);
        }
        r.add(picker(tr(K + "half_mix.first"), () -> Component.m_237115_("alien.evmetec." + mixFirst),
                dir -> mixFirst = cycle(halves, mixFirst, dir, mixSecond)));
        r.add(picker(tr(K + "half_mix.second"), () -> Component.m_237115_("alien.evmetec." + mixSecond),
                dir -> mixSecond = cycle(halves, mixSecond, dir, mixFirst)));

        // Shared parts are recomputed from the current picks on every rebuild, so changing a pick
        // changes which part pickers appear.
        List<String> shared = HalfMix.shared(mixFirst, mixSecond);
        if (!shared.isEmpty()) {
            r.add(gap(4));
            r.add(text(tr(K + "half_mix.shared"), GREY, 0));
            for (String part : shared) {
                // The options are the two picks, plus both for the body part. For example, body
                // cycles through [first, second, both].
                java.util.List<String> opts = new java.util.ArrayList<>(java.util.List.of(mixFirst, mixSecond));
                if (part.equals("body")) {
                    opts.add("both");
                }
                String picked = MIX_PARTS.get(part);
                // A stored choice that no longer matches the current picks is reset. Body defaults
                // to both, and other parts default to the first pick.
                if (picked == null || !opts.contains(picked)) {
                    MIX_PARTS.put(part, part.equals("body") ? "both" : mixFirst);
                }
                r.add(picker(tr(K + "half_mix.part." + part), () -> {
                    String v = MIX_PARTS.getOrDefault(part, mixFirst);
                    return v.equals("both") ? Component.m_237115_(K + "half_mix.both")
                            : Component.m_237115_("alien.evmetec." + v);
                }, dir -> MIX_PARTS.put(part, cycle(opts, MIX_PARTS.getOrDefault(part, mixFirst), dir, ""))));
            }
        }

        // A gold warning is added when HalfMix.bothRightClick reports true for the two picks.
        if (HalfMix.bothRightClick(mixFirst, mixSecond)) {
            r.add(gap(4));
            r.add(text(tr(K + "half_mix.right_click"), GOLD, 0));
        }

        r.add(gap(6));
        r.add(new Row() {
            @Override
            public int height() {
                return 16;
            }

            @Override
            public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                boolean inBtn = mx >= x - 2 && mx < x + 90 && my >= y && my < y + 14;
                g.m_280509_(x - 2, y, x + 90, y + 14, inBtn ? 0x7732A852 : 0x4432A852);
                g.m_280056_(f_96547_, tr(K + "half_mix.transform"), x + 6, y + 3, inBtn ? GREEN : WHITE, false);
            }

            @Override
            public boolean click(int x, int y, double mx, double my) {
                // The transform button spans x-2 to x+90.
                if (mx < x - 2 || mx >= x + 90) {
                    return false;
                }
                // The part picks travel as "part=alien" pairs separated by ';'.
                StringBuilder picks = new StringBuilder();
                // Builds part=choice pairs joined by ';' in HalfMix.shared order. For example,
                // shared [body, p] with defaults gives body=both;p=<first pick>.
                for (String part : HalfMix.shared(mixFirst, mixSecond)) {
                    if (picks.length() > 0) {
                        picks.append(';');
                    }
                    picks.append(part).append('=').append(MIX_PARTS.getOrDefault(part, mixFirst));
                }
                new HalfMixMessage(mixFirst, mixSecond, picks.toString()).send();
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                // Calls m_7379_ after sending, the same call the open-powers key uses in m_7933_.
                m_7379_();
                return true;
            }
        });

        // The current pairing is shown only when a splice is recorded and the live form is a half.
        if (!already.isEmpty() && AlienForms.isHalf(current)) {
            r.add(gap(4));
            r.add(text(tr(K + "half_mix.now", tr("alien.evmetec." + current),
                    tr("alien.evmetec." + already)), GREEN, 0));
        }
    }

    /** BLOCK POWERS: every matter block-power with its description; the active ones are highlighted. */
    private void blockPowers(Player p, List<Row> r) {
        r.add(heading(Tab.BLOCK_POWERS.icon, tr(K + "tab.block_powers"), GOLD));
        r.add(text(tr(K + "block_powers_hint"), GREY, 0));
        r.add(rule());
        // Every TRAITS entry is listed. The player's current traits only change which rows are
        // highlighted.
        Set<MatterTrait> traits = MatterTrait.of(p);
        for (Map.Entry<MatterTrait, TraitInfo> e : TRAITS.entrySet()) {
            boolean held = traits.contains(e.getKey());
            TraitInfo ti = e.getValue();
            List<FormattedCharSequence> lines = wrap(tr(ti.text()), PAGE_W - 30);
            r.add(new Row() {
                @Override
                public int height() {
                    // A 12 px name line, plus 10 px per description line, plus 3 px of spacing.
                    return 12 + lines.size() * 10 + 3;
                }

                @Override
                public void draw(GuiGraphics g, int x, int y, int mx, int my) {
                    if (held) {
                        g.m_280509_(x - 2, y - 1, x + PAGE_W - 4, y + height() - 2, 0x44D8A030);
                        g.m_280509_(x - 2, y - 1, x - 1, y + height() - 2, GOLD);
                    }
                    // The trait's icon item is drawn as a 16 px stack at the row's left edge.
                    g.m_280480_(new ItemStack(ti.icon()), x, y + 1);
                    Font f = f_96547_;
                    g.m_280056_(f, tr(ti.name()), x + 22, y + 1, held ? GOLD : WHITE, false);
                    if (held) {
                        // Active traits also get a right-aligned gold active label, on top of the
                        // gold fill and stripe.
                        String have = tr(K + "active");
                        g.m_280056_(f, have, x + PAGE_W - 6 - f.m_92895_(have), y + 1, GOLD, false);
                    }
                    for (int i = 0; i < lines.size(); i++) {
                        g.m_280649_(f, lines.get(i), x + 22, y + 12 + i * 10, held ? WHITE : GREY, false);
                    }
                }
            });
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.m_280273_(g);
        Player p = player();
        // With no player, nothing past the m_280273_ call is drawn, and m_6375_ skips row clicks
        // the same way.
        if (p == null) {
            return;
        }
        // Cleared before tabs and rows can set it, so a tooltip never lingers after the pointer
        // moves away.
        tooltip = null;

        // The panel art itself, whole.
        g.m_280163_(TEXTURE, left, top, 0, 0, W, H, 256, 256);

        // --- Header title with a drop shadow, then the current tab's name. ---
        Component head = Component.m_237115_(K + "header").m_130940_(ChatFormatting.BOLD);
        // The header is drawn twice: dark and offset by 1 px, then light. This gives a drop shadow
        // behind the title.
        g.m_280614_(f_96547_, head, left + 46, top + 9, 0xFF0C2414, false);
        g.m_280614_(f_96547_, head, left + 45, top + 8, 0xFFE9F5EC, false);
        // The current tab's translated name starts 14 px after the header's measured width.
        g.m_280056_(f_96547_, tr(tab.title), left + 45 + f_96547_.m_92852_(head) + 14, top + 8, 0xFF9FD8AE, false);

        // --- Sidebar tabs, each with its page's icon. The active tab is drawn wider. ---
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            // All tabs start at left+11. The active one uses the art at u=26 and is drawn 32 px
            // wide instead of 24, but its hover and click area stays 24 px.
            int tx = left + 11;
            int ty = top + TAB_Y + i * TAB_STEP;
            boolean active = tabs[i] == tab;
            int u = active ? 26 : 0;
            int tabW = active ? 32 : 24;
            g.m_280163_(TEXTURE, tx, ty, u, 190, tabW, TAB_H - 1, 256, 256);
            // Each tab is two blits: TAB_H-1 rows of body from v=190, then a 1 px bottom edge from
            // v=209.
            g.m_280163_(TEXTURE, tx, ty + TAB_H - 1, u, 209, tabW, 1, 256, 256); // bottom edge
            g.m_280163_(tabs[i].icon, tx + 4, ty, 0, 0, 16, 16, 16, 16);
            if (mouseX >= tx && mouseX < tx + 24 && mouseY >= ty && mouseY < ty + TAB_H) {
                tooltip = Component.m_237115_(tabs[i].title);
            }
        }

        // --- The active page's content, clipped to the panel's right page. ---
        int px = left + PAGE_X;
        int py = top + PAGE_Y;
        List<Row> rows = rows(p);
        // Total height of all rows. For example, 300 px of content clamps scroll to at most 300 -
        // 146 = 154.
        contentHeight = rows.stream().mapToInt(Row::height).sum();
        scroll = Math.max(0, Math.min(scroll, Math.max(0, contentHeight - PAGE_H)));

        // The clip covers px-3 to px+PAGE_W and py-3 to py+PAGE_H. It is the same rectangle used
        // for the inside test below and for page clicks in m_6375_.
        g.m_280588_(px - 3, py - 3, px + PAGE_W, py + PAGE_H);
        int y = py - (int) scroll;
        // Outside the page, rows receive -1000 coordinates, so clipped-away rows cannot show hover
        // effects or tooltips.
        boolean inside = mouseX >= px - 3 && mouseX < px + PAGE_W && mouseY >= py - 3 && mouseY < py + PAGE_H;
        for (Row row : rows) {
            // Skip rows wholly outside the page; the scissor clips rows straddling its edge.
            if (y + row.height() >= py - 3 && y <= py + PAGE_H) {
                row.draw(g, px, y, inside ? mouseX : -1000, inside ? mouseY : -1000);
            }
            y += row.height();
        }
        g.m_280618_();

        if (contentHeight > PAGE_H) {
            int trackX = left + W - 11;
            int trackTop = top + PAGE_Y - 2;
            int trackH = PAGE_H + 4;
            // The thumb height is proportional to the visible share, with a minimum of 12. For
            // content of 300: trackH 150 gives barH = max(12, 150 * 146 / 300) = 73, and barY
            // moves across 150 - 73 = 77 px as scroll goes from 0 to 154.
            int barH = Math.max(12, trackH * PAGE_H / contentHeight);
            int barY = trackTop + (int) ((trackH - barH) * (scroll / (contentHeight - PAGE_H)));
            g.m_280509_(trackX, barY, trackX + 2, barY + barH, 0xFFB8BEC4);
        }

        // The superclass draws first and the tooltip last, so the tooltip sits above everything
        // else.
        super.m_88315_(g, mouseX, mouseY, pt);
        if (tooltip != null) {
            g.m_280557_(this.f_96547_, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The tab hit areas repeat the geometry from m_88315_, including the 24 px width for the
        // active tab.
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            int tx = left + 11;
            int ty = top + TAB_Y + i * TAB_STEP;
            if (mouseX >= tx && mouseX < tx + 24 && mouseY >= ty && mouseY < ty + TAB_H) {
                // Clicking the active tab does nothing but still consumes the click. Switching
                // tabs resets scroll to 0 and plays a sound.
                if (tab != tabs[i]) {
                    tab = tabs[i];
                    scroll = 0;
                    Minecraft.m_91087_().m_91106_().m_120367_(
                            SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
                }
                return true;
            }
        }
        // Let a clickable page row (e.g. selecting a Matter power) take the click.
        int px = left + PAGE_X;
        int py = top + PAGE_Y;
        Player pl = player();
        // Page clicks use the clip rectangle from m_88315_ and a freshly built row list. y stacks
        // the same way as in drawing, using the same scroll field.
        if (pl != null && mouseX >= px - 3 && mouseX < px + PAGE_W && mouseY >= py - 3 && mouseY < py + PAGE_H) {
            int y = py - (int) scroll;
            for (Row row : rows(pl)) {
                // Rows do not overlap, so only the row whose band holds mouseY is asked. A false
                // answer lets the click fall through to the superclass.
                if (mouseY >= y && mouseY < y + row.height() && row.click(px, y, mouseX, mouseY)) {
                    return true;
                }
                y += row.height();
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel unit moves 14 px, and a positive delta scrolls toward the top. The clamp uses
        // the last frame's contentHeight, and the event is always consumed.
        scroll = Math.max(0, Math.min(scroll - delta * 14, Math.max(0, contentHeight - PAGE_H)));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While the screen is open, the key bound to OPEN_POWERS calls m_7379_ and is consumed.
        // Other keys go to the superclass.
        if (EvmetecKeys.OPEN_POWERS.m_90832_(key, scan)) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }
}
