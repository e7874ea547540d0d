package net.evmetec.client;

import static net.evmetec.client.Play.MC;
import static net.evmetec.client.Play.frame;
import static net.evmetec.client.Play.last;
import static net.evmetec.client.Play.press;
import static net.evmetec.client.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Collections;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J36: leaving the mutant form opens the struggle screen; its timing game decides, and the result goes to the server once. */
class StruggleScreenTest {
    /**
     * Per instance, so each test starts its clock at 1_000_000 ms.
     */
    private long now = 1_000_000L;

    @AfterEach
    void releaseTheClock() { Util.clock = () -> System.nanoTime() / 1_000_000L; }

    /** A mutant Evmetec at this Mutant mastery level who has just tried to turn back (G). */
    private TestGame struggling(int level) {
        // The clock is held before the game starts, so the screen's timing reads only now.
        Util.clock = () -> now;
        TestGame game = Play.evmetec();
        Mastery.setLevel(game.player, Mastery.Power.MUTANT, level);
        EvmetecProperties.setAlien(game.player, "mutant");
        press(game, EvmetecKeys.DEPOSIT);
        assertInstanceOf(MutantStruggleScreen.class, MC.f_91080_);
        return game;
    }

    /** The last fill of this colour drawn: the screen draws after the HUD. */
    private static int[] fill(GuiGraphics frame, int color) {
        // Each fill is [x1, y1, x2, y2, colour]. Index 4 is the colour, and 0 and 2 are the left
        // and right x.
        List<int[]> fills = frame.fills.stream().filter(f -> f[4] == color).toList();
        return fills.get(fills.size() - 1);
    }

    /** Waits, frame by frame, until the marker is inside (or well outside) the green zone, then presses Space. */
    private void pressWhen(boolean inZone) {
        now += 200; // presses closer than 180 ms count once
        for (int i = 0; i < 2000; i++) {
            // 7 ms per frame. 2000 frames gives the marker 14 s before the test fails.
            now += 7;
            GuiGraphics frame = frame();
            int[] zone = fill(frame, 0xFF9CFF8C);
            int marker = fill(frame, 0xFFFFFFFF)[0] + 1;
            // The 2 px inside and 4 px outside margins keep a press off the zone's edges, where
            // rounding could go either way.
            boolean in = marker > zone[0] + 2 && marker < zone[2] - 2;
            boolean out = marker < zone[0] - 4 || marker > zone[2] + 4;
            if (inZone ? in : out) {
                // GLFW key code 32 is Space.
                MC.f_91080_.m_7933_(32, 0, 0);
                return;
            }
        }
        fail("the marker never got there");
    }

    @Test
    void hitsInTheZoneWinTheStruggle() {
        TestGame game = struggling(4);
        // Three hits in the zone win at level 4.
        for (int hit = 0; hit < 3; hit++) pressWhen(true);
        game.server.tick(5);
        assertNull(MC.f_91080_);
        assertEquals(1, Collections.frequency(told(), "message.evmetec.struggle_won"));
    }

    @Test
    void missesPastTheAllowanceLoseAndClosingGivesUp() {
        TestGame game = struggling(2);
        pressWhen(false);
        assertInstanceOf(MutantStruggleScreen.class, MC.f_91080_, "level 2 allows one miss");
        MutantStruggleScreen screen = (MutantStruggleScreen) MC.f_91080_;
        pressWhen(false);
        assertNull(MC.f_91080_);
        // Closing after the loss must not send a second result.
        screen.m_7379_();
        game.server.tick();
        assertEquals(List.of("message.evmetec.struggle_lost"), told().stream().filter(k -> k.contains("struggle")).toList(), "sent once");

        TestGame quitter = struggling(4);
        // GLFW key code 256 is Escape.
        MC.f_91080_.m_7933_(256, 0, 0);
        quitter.server.tick();
        assertEquals("message.evmetec.struggle_lost", last(), "Esc gives up");

        TestGame left = struggling(4);
        EvmetecProperties.setAlien(left.player, "none");
        left.server.tick();
        assertNull(MC.f_91080_, "no longer a mutant: closed without a result");
        assertEquals(0, told().stream().filter(k -> k.contains("struggle")).count());
    }
}
