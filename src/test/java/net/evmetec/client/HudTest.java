/*
 * Renders the HUD frame by frame through Play.frame and checks the drawn fills and texts: the
 * energy bar, the matter strip, the mastery card, the transformation and roar flashes and the
 * mutant card, plus the ability bar's hidden flags and the Alien Evo XP bar. Each test replaces
 * Util.clock with a controlled now so timed effects can be stepped through exactly, and the real
 * millisecond clock is put back after each test.
 */
package net.evmetec.client;

import static net.evmetec.client.Play.frame;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J37: the HUD overlays draw their figures; the ability bar follows the player's state; Alien Evo's XP bar hides in alien form. */
class HudTest {
    /**
     * Static so it keeps rising across tests, and each game starts later than anything an earlier
     * test drew.
     */
    private static long now = 1_000_000L;

    @AfterEach
    void releaseTheClock() { Util.clock = () -> System.nanoTime() / 1_000_000L; }

    private TestGame game() {
        // Worked: with now at 1,000,000 and a real time of 5,000,000 ms, the game starts at
        // 5,010,000, ten seconds past either.
        now = Math.max(now, System.nanoTime() / 1_000_000L) + 10_000; // well after the HUD's last changes
        Util.clock = () -> now;
        return Play.evmetec();
    }

    private static boolean filled(GuiGraphics frame, int color) {
        // Index 4 of each fill is its colour.
        return frame.fills.stream().anyMatch(f -> f[4] == color);
    }

    @Test
    void theOverlaysDrawTheirFigures() {
        TestGame game = game();
        int max = EvmetecProperties.maxEnergy(game.player);
        EvmetecProperties.setEnergy(game.player, max / 4);
        // Two of the six slots hold a part; the nulls are empty slots, which the strip shows as "2
        // / 6".
        EvmetecProperties.setParts(game.player, new Block[]{Blocks.f_50069_, Blocks.f_50069_, null, null, null, null});
        // Thirty frames let the energy bar settle at its value before it is measured.
        for (int i = 0; i < 30; i++) frame(); // the bar glides to its value
        Mastery.addXp(game.player, Mastery.Power.ENERGY, 30);
        GuiGraphics frame = frame();
        // The %,d format groups thousands, so the text matches what the HUD prints for any
        // maxEnergy.
        assertTrue(frame.texts.contains(String.format("%,d / %,d", max / 4, max)), "energy amount");
        int[] fill = frame.fills.stream().filter(f -> f[4] == 0xFFFFC531).findFirst().orElseThrow();
        // Fill indexes 0 and 2 are the left and right edges, so the width is their difference.
        assertEquals(25, fill[2] - fill[0], "a quarter of the 100 px bar");
        assertTrue(frame.texts.contains("2 / 6"), "matter strip: two parts covered");
        assertTrue(frame.texts.containsAll(List.of("Evmetec", Mastery.evmetecLevel(game.player) + "/15", "+30")), "mastery card: " + frame.texts);

        EvmetecProperties.setAlien(game.player, "mutant");
        // The form is set and ticked with the clock unmoved, so no flash is drawn yet.
        game.server.tick();
        assertFalse(filled(frame(), 0x8CFFFFFF));
        now += 180;
        frame = frame();
        // 180 ms into the form the flash is a fill reaching 427 by 240.
        assertTrue(frame.fills.stream().anyMatch(f -> f[2] == 427 && f[3] == 240 && f[4] == 0x8CFFFFFF), "the transformation's white flash");
        assertFalse(frame.texts.contains("25%") || frame.texts.contains("2 / 6"), "no energy bar or matter strip in a form");
        // 3900 ms later the orange roar flash is drawn; 1000 ms after that neither flash remains.
        now += 3900;
        assertTrue(filled(frame(), 0x40FF6A1A), "the roar's orange flash");
        now += 1000;
        assertFalse(filled(frame(), 0x40FF6A1A) || filled(frame(), 0x8CFFFFFF));
    }

    @Test
    void theOverlaysShowOnlyWhatThePlayerHas() {
        TestGame game = game();
        EvmetecProperties.setMode(game.player, AbsorbMode.NONE);
        assertFalse(frame().texts.contains("25%"), "no energy bar: no energy, not in energy mode");
        EvmetecProperties.setMode(game.player, AbsorbMode.ENERGY);
        assertTrue(frame().texts.contains("25%"));
        // Worked: at 640 by 360 the bar sits at 482, 346, that is 158 px from the right edge and
        // 14 from the bottom.
        assertArrayEquals(new int[]{640 - 158, 360 - 14}, EnergyHud.position(640, 360));
        // At a width of 427 the x becomes 213 + 91 - 100 = 204 and the y 240 - 62 = 178.
        assertArrayEquals(new int[]{213 + 91 - 100, 240 - 62}, EnergyHud.position(427, 240), "above the health row when narrow");
        // A single half part set through setHalves counts as 0.5 of the six.
        EvmetecProperties.setHalves(game.player, 0, null, Blocks.f_50069_);
        assertTrue(frame().texts.contains("0.5 / 6"), "a half part counts half");
        Mastery.setLevel(game.player, Mastery.Power.MUTANT, 4);
        EvmetecProperties.setAlien(game.player, "mutant");
        assertTrue(frame().texts.contains("STUCK"), "the mutant card: not free to turn back below level 5");
        Mastery.setLevel(game.player, Mastery.Power.MUTANT, 5);
        assertTrue(frame().texts.contains("FREE"));
    }

    private static boolean hidden(String ability) {
        // Reads the client player's instance of the named Evmetec ability and returns its
        // HIDDEN_IN_BAR property.
        return AbilityUtil.getInstance(Play.me(), TestGame.EVMETEC, ability).getProperty(Ability.HIDDEN_IN_BAR);
    }

    @Test
    void theAbilityBarFollowsThePlayersState() {
        TestGame game = game();
        // A tick lets the server update the bar's flags before they are read; each state change
        // below is followed by one too.
        game.server.tick();
        assertFalse(hidden("energy_powers") || hidden("matter_target") || hidden("alien_forms"), "energy mode, standing");
        assertTrue(hidden("matter_control") && hidden("matter_forms") && hidden("mutant_turn_back"));
        EvmetecProperties.setMode(game.player, AbsorbMode.NONE);
        game.server.tick();
        assertTrue(hidden("energy_powers") && hidden("matter_target") && hidden("alien_forms"), "absorbing off: only the mode slot");
        assertFalse(hidden("absorb_mode"));
        EvmetecProperties.setAlien(game.player, "mutant");
        game.server.tick();
        assertFalse(hidden("mutant_turn_back"));
        assertTrue(hidden("alien_forms") && hidden("mob_mutant_turn_back"), "in a form: its own bar");
    }

    @Test
    void theAlienEvoXpBarIsHiddenInAlienForm() {
        TestGame game = game();
        // Twenty ticks let the Alien Evo XP bar appear for the human player before the form is
        // set.
        game.server.tick(20);
        assertTrue(frame().texts.contains("Omnitrix XP"), "wrapped, still drawn for a human");
        EvmetecProperties.setAlien(game.player, "pyronite");
        assertFalse(frame().texts.contains("Omnitrix XP"));
    }
}
