/*
 * Runs a timing game whose tuning (zone width, marker speed, zone drift, hits needed, misses
 * allowed) comes from MutantStruggle for the given level. The marker's position is computed from
 * wall-clock time since the screen was built. Each press compares that position with the zone and
 * counts a hit or a miss. Enough hits or one miss too many calls finish, which sends the result
 * once and closes the screen. Each render frame first moves the zone by the time elapsed since the
 * previous frame, then draws. The tick handler closes without sending anything if the player
 * leaves a mutant form; because it sets finished first, a later finish call returns early.
 */
package net.evmetec.client;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.evmetec.alien.AlienForms;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MutantStruggle;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MutantStruggleResultMessage;

import org.lwjgl.glfw.GLFW;

/**
 * A timing mini-game: a marker bounces along a bar and the player has to
 * press while it is inside a (possibly drifting) zone. Enough hits win,
 * too many misses lose.
 *
 * Space / enter / left click presses; closing the screen counts as giving up.
 * The result is sent to the server once.
 */
public class MutantStruggleScreen extends Screen {

    public static void open(int level) {
        Minecraft client = Minecraft.m_91087_();
        /* Opened on the client thread. */
        client.execute(() -> client.m_91152_(new MutantStruggleScreen(level)));
    }

    private final int level;
    /**
     * zoneWidth and drift are fractions of the bar length (drift per second); speed is in bar
     * lengths per second, so one full sweep from 0 to 1 takes 1/speed seconds.
     */
    private final float zoneWidth, speed, drift;
    private final int hitsNeeded, missesAllowed;

    private final RandomSource random = RandomSource.m_216327_();
    /**
     * Start time for both the marker bounce and the background pulse.
     */
    private final long start = Util.m_137550_();
    private float zoneStart;
    private int hits = 0, misses = 0;
    private long lastPress = 0L;
    /**
     * Set 10 s in the past so the 300 ms flash fade is already zero on the first frames.
     */
    private long flashAt = -10_000L;
    private boolean flashHit = false;
    private boolean finished = false;
    private float driftDir = 1f;
    /**
     * The first drift step is measured from construction, and driftZone caps it at 0.1 s.
     */
    private long lastFrame = Util.m_137550_();

    private static final int BAR_WIDTH = 220;
    private static final int BAR_HEIGHT = 14;
    /* Minimum time between two counted presses. */
    private static final long PRESS_COOLDOWN_MS = 180;

    public MutantStruggleScreen(int level) {
        super(Component.m_237115_("screen.evmetec.struggle_screen.title"));
        this.level = level;
        this.zoneWidth = MutantStruggle.zone(level);
        this.speed = MutantStruggle.speed(level);
        this.drift = MutantStruggle.zoneDrift(level);
        this.hitsNeeded = MutantStruggle.hitsNeeded(level);
        this.missesAllowed = MutantStruggle.missesAllowed(level);
        // Example with zoneWidth 0.15: start lies in [0.55, 0.80), so the zone ends before 0.95.
        this.driftDir = random.m_188499_() ? 1f : -1f;
        /* First zone starts in the right part of the bar. */
        this.zoneStart = 0.55f + random.m_188501_() * (0.40f - zoneWidth);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** 0 -> 1 -> 0 bounce of the marker along the bar. */
    private float marker() {
        // Triangle wave with period 2: for speed 0.8 after 1875 ms, t = 1.5 and saw = 1.5, giving
        // marker 0.5 on the way back.
        float t = ((Util.m_137550_() - start) / 1000f) * speed;
        float saw = t % 2f;
        return saw < 1f ? saw : 2f - saw;
    }

    private void press() {
        long now = Util.m_137550_();
        // Presses inside the 180 ms cooldown are dropped entirely, not counted as misses.
        if (finished || now - lastPress < PRESS_COOLDOWN_MS) {
            return;
        }
        lastPress = now;
        float at = marker();
        // Both zone edges count as hits.
        boolean hit = at >= zoneStart && at <= zoneStart + zoneWidth;
        flashAt = now;
        flashHit = hit;
        if (hit) {
            hits++;
            // Pitch rises 0.25 per hit, so the third hit plays at 1.55.
            sound(SoundEvents.f_12216_.m_203334_(), 0.8f + hits * 0.25f);
            if (hits >= hitsNeeded) {
                finish(true);
            } else {
                /* New zone away from the mark. */
                float next;
                // Rerolls until the new zone's centre is at least 0.25 from the marker. With
                // zoneWidth 0.2 and the marker at 0.5, only starts below 0.15 or above 0.65 are
                // accepted.
                do {
                    next = random.m_188501_() * (1f - zoneWidth);
                } while (Math.abs(next + zoneWidth / 2f - at) < 0.25f);
                zoneStart = next;
            }
        } else {
            misses++;
            sound(SoundEvents.f_12362_, 1.2f);
            // Strict comparison: with missesAllowed 2, the third miss loses. The miss row
            // therefore draws missesAllowed + 1 marks.
            if (misses > missesAllowed) {
                finish(false);
            }
        }
    }

    private void finish(boolean won) {
        if (finished) {
            return;
        }
        // Set before sending so repeated calls, including the one from closing the screen, send
        // only one result.
        finished = true;
        new MutantStruggleResultMessage(won).send();
        Minecraft.m_91087_().m_91152_(null);
    }

    private static void sound(SoundEvent s, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(s, pitch));
    }

    /** Closes without a result once the player is no longer in a mutant form. */
    @Override
    public void m_86600_() {
        LocalPlayer cpl = Minecraft.m_91087_().f_91074_;
        // Also closes when the local player is null; no result message is sent in that case.
        if (!finished && (cpl == null
                || !AlienForms.isMutantForm(EvmetecProperties.getAlien(cpl)))) {
            finished = true;
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int mods) {
        // Other keys fall through to the default handling.
        if (key == GLFW.GLFW_KEY_SPACE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            press();
            return true;
        }
        return super.m_7933_(key, scanCode, mods);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Any mouse button anywhere on the screen counts as a press.
        press();
        return true;
    }

    @Override
    public void m_7379_() {
        /* Closing the screen counts as giving up. */
        finish(false);
    }

    private void driftZone(long now) {
        // lastFrame advances even when drift is zero or the game is finished, so time spent in
        // those states is never applied later.
        float dt = Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        if (drift <= 0f || finished) {
            return;
        }
        zoneStart += driftDir * drift * dt;
        float maxStart = 1f - zoneWidth;
        // Reflects off either end. With maxStart 0.8, a start of 0.83 becomes 0.77 and the
        // direction flips to -1.
        if (zoneStart < 0f) {
            zoneStart = -zoneStart;
            driftDir = 1f;
        } else if (zoneStart > maxStart) {
            zoneStart = 2f * maxStart - zoneStart;
            driftDir = -1f;
        }
        /* The zone turns around at random. */
        if (random.m_188501_() < dt * drift * 2f) {
            // The per-frame chance is dt·drift·2. For drift 0.3 at 16 ms per frame it is about 1%.
            driftDir = -driftDir;
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        long now = Util.m_137550_();
        driftZone(now);
        // Fades linearly from 1 to 0 over the 300 ms after the last counted press.
        float flashFade = Math.max(0f, 1f - (now - flashAt) / 300f);

        /* Pulsing red background. */
        float pulse = 0.5f + 0.5f * Mth.m_14031_((now - start) / 1000f * 7f);
        // The alpha swings between 60 and 100 in the top byte, over a fixed dark red.
        int vignette = ((int) (60 + 40 * pulse) << 24) | 0x5a0000;
        g.m_280509_(0, 0, f_96543_, f_96544_, vignette);
        if (flashFade > 0f && !flashHit) {
            g.m_280509_(0, 0, f_96543_, f_96544_, ((int) (90 * flashFade) << 24) | 0xff2020);
        }

        /* Shake on a wrong press. */
        int shake = (flashFade > 0f && !flashHit) ? (int) ((random.m_188501_() - 0.5f) * 8f * flashFade) : 0;
        int x = (f_96543_ - BAR_WIDTH) / 2 + shake;
        int y = f_96544_ / 2 - BAR_HEIGHT / 2;

        g.m_280653_(f_96547_, Component.m_237115_("screen.evmetec.struggle_screen.heading")
                .m_130940_(ChatFormatting.BOLD), f_96543_ / 2 + shake, y - 44, 0xFFFF5040);
        g.m_280653_(f_96547_, Component.m_237115_("screen.evmetec.struggle_screen.hint"),
                f_96543_ / 2, y - 28, 0xFFE8E8E8);

        /* The bar: dark trough, drifting zone, moving marker. */
        g.m_280509_(x - 2, y - 2, x + BAR_WIDTH + 2, y + BAR_HEIGHT + 2, 0xFF101010);
        g.m_280509_(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF3A1414);
        int zx = x + Math.round(zoneStart * BAR_WIDTH);
        // At least 4 px wide, so very narrow zones stay visible.
        int zw = Math.max(4, Math.round(zoneWidth * BAR_WIDTH));
        int zoneColor = (flashFade > 0f && flashHit) ? 0xFFB8FF9A : 0xFF4CD94C;
        g.m_280509_(zx, y, zx + zw, y + BAR_HEIGHT, zoneColor);
        g.m_280509_(zx, y, zx + zw, y + 3, 0xFF9CFF8C);
        int mx = x + Math.round(marker() * BAR_WIDTH);
        g.m_280509_(mx - 1, y - 5, mx + 2, y + BAR_HEIGHT + 5, 0xFFFFFFFF);

        /* Hits made / misses taken. */
        StringBuilder hitMarks = new StringBuilder();
        for (int i = 0; i < hitsNeeded; i++) {
            hitMarks.append(i < hits ? "● " : "○ ");
        }
        g.m_280137_(f_96547_, hitMarks.toString().trim(), f_96543_ / 2 - 40, y + BAR_HEIGHT + 12, 0xFF7CFF6B);
        StringBuilder missMarks = new StringBuilder();
        for (int i = 0; i <= missesAllowed; i++) {
            missMarks.append(i < misses ? "✖ " : "· ");
        }
        g.m_280137_(f_96547_, missMarks.toString().trim(), f_96543_ / 2 + 40, y + BAR_HEIGHT + 12, 0xFFFF5A5A);

        // The mastery line names the mob mutant power only for that form and the mutant power
        // otherwise; the level is shown out of 5.
        boolean mobInFight = "mob_mutant".equals(
                EvmetecProperties.getAlien(Minecraft.m_91087_().f_91074_));
        Mastery.Power struggled = mobInFight ? Mastery.Power.MOB_MUTANT : Mastery.Power.MUTANT;
        g.m_280653_(f_96547_, Component.m_237110_("screen.evmetec.struggle_screen.mastery",
                struggled.displayName(), level, 5),
                f_96543_ / 2, y + BAR_HEIGHT + 30, 0xFFB0B0B0);
        g.m_280653_(f_96547_, Component.m_237115_("screen.evmetec.struggle_screen.give_up"),
                f_96543_ / 2, y + BAR_HEIGHT + 42, 0xFF808080);

        super.m_88315_(g, mouseX, mouseY, partial);
    }
}
