/*
 * Tests drive the powers screen the way a player would, through the Play helpers and clicks at
 * computed screen positions. Each test first calls opened, which points the client at a fresh
 * temporary game directory, empties WheelOrder's cached order, gives an Evmetec every mastery at
 * one level and presses the open key. Later clicks act on the screen held in MC.f_91080_. Results
 * are read back from the drawn texts, from the last message key the client's player was told, and
 * from the wheel-order file under that directory.
 */
package net.evmetec.client;

import static net.evmetec.client.Play.MC;
import static net.evmetec.client.Play.click;
import static net.evmetec.client.Play.frame;
import static net.evmetec.client.Play.last;
import static net.evmetec.client.Play.me;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J35: the powers screen, opened with O, shows each tab's rows and acts on clicks. */
class PowersScreenTest {
    /**
     * Sidebar indices passed to tab(); the first test walks indices 0 to 9, so it expects ten
     * tabs.
     */
    private static final int MATTER = 3, MATTER_POWERS = 6, WHEEL = 8, HALF_MIX = 9;

    /**
     * JUnit injects a new empty directory for each test, so a wheel-order file written in one test
     * is not seen by another.
     */
    @TempDir
    Path gameDir;

    /** An Evmetec with every mastery at the given level and the powers screen open. */
    private TestGame opened(int level) throws Exception {
        // Set before anything reads the config, so the wheel-order file resolves under
        // gameDir/config, where the tests read and write it.
        MC.f_91069_ = gameDir.toFile();
        var order = WheelOrder.class.getDeclaredField("order");
        order.setAccessible(true);
        // The field is static and so outlives each test instance; clearing it keeps one test's
        // order from carrying into the next.
        order.set(null, null); // a client started with this game directory
        TestGame game = Play.evmetec();
        for (Mastery.Power power : Mastery.Power.values()) Mastery.setLevel(game.player, power, level);
        // Play.press ticks twice, so the screen is open by the time opened returns.
        Play.press(game, EvmetecKeys.OPEN_POWERS);
        return game;
    }

    /** Clicks the sidebar tab with this index, as laid out on the 427x240 window. */
    private static GuiGraphics tab(int index) {
        // With integer division x is (427 - 248) / 2 + 15 = 89 + 15 = 104, and y is 27 + 23 +
        // index * 16 + 8, so tab 0 is clicked at y 58 and tab 6 at y 154.
        MC.f_91080_.m_6375_((427 - 248) / 2 + 15, (240 - 186) / 2 + 23 + index * 16 + 8, 0);
        // A new frame is drawn after the click, so its texts belong to the newly selected tab.
        return frame();
    }

    @Test
    void theScreenShowsEveryTabAndActsOnItsRows() throws Exception {
        TestGame game = opened(5);
        assertTrue(frame().texts.contains("Evmetec Level 15/15"));
        for (int i = 0; i < 10; i++) {
            List<String> texts = tab(i).texts;
            // Any text still containing "evmetec." is an unresolved translation key; the loop ends
            // with tab 9 selected.
            assertTrue(texts.stream().noneMatch(t -> t.contains("evmetec.")), "tab " + i + " resolves its text: " + texts);
        }

        tab(MATTER_POWERS);
        click(game, "Repair");
        assertEquals("message.evmetec.matter_power_set", last());
        // The check mark needs the server's choice to be synced back, which the tick inside click
        // allows.
        assertTrue(frame().texts.contains("Repair  ✔"), "the choice comes back to the client");

        tab(WHEEL);
        // Relies on texts and drawn sharing indices: the entry after the "1" label is the name in
        // the wheel's first slot.
        assertEquals("Heatblast", frame().drawn.get(frame().texts.indexOf("1") + 1).text());
        // find takes the first drawn "▼", which moves the first entry down one place and swaps the
        // first two names on screen and in the file.
        click(game, "▼");
        assertEquals("Wildmutt", frame().drawn.get(frame().texts.indexOf("1") + 1).text());
        Path file = gameDir.resolve("config/evmetec-wheel-order.txt");
        assertTrue(Files.readString(file).startsWith("vulpimancer,pyronite,petrosapien"), Files.readString(file));
        click(game, "Reset order");
        assertTrue(Files.readString(file).startsWith("pyronite,vulpimancer,"));

        tab(MATTER);
        // One large scroll first, because click itself scrolls only in steps of -1, for at most 30
        // steps.
        MC.f_91080_.m_6050_(0, 0, -100);
        click(game, "Keep outer layer");
        assertEquals("message.evmetec.keep_outer_on", last());
        // Read from the client's player, so this checks that the setting reached the client as
        // well as the server.
        assertTrue(EvmetecProperties.isKeepOuter(me()));

        // The half-mix row needs at least two unlocked aliens, as the locked-rows test shows.
        EvmetecProperties.unlockAlien(game.player, "pyronite");
        EvmetecProperties.unlockAlien(game.player, "tetramand");
        tab(HALF_MIX);
        click(game, "Transform");
        assertEquals("message.evmetec.half_mix_done", last());
        assertNull(MC.f_91080_, "transforming closes the screen");
    }

    @Test
    void lockedRowsRefuseTheirClicks() throws Exception {
        TestGame game = opened(5);
        // Lowered after the screen opened; the next frame reads the new level, so Coat is locked
        // at level 1.
        Mastery.setLevel(game.player, Mastery.Power.MATTER, 1);
        tab(MATTER_POWERS);
        click(game, "Coat");
        assertFalse(frame().texts.contains("Coat  ✔"), "Coat needs matter level 2");
        assertTrue(frame().texts.contains("Matter 2"));
        Mastery.setLevel(game.player, Mastery.Power.DNA, 2);
        assertTrue(tab(HALF_MIX).texts.contains("Needs DNA Mastery 3."));
        Mastery.setLevel(game.player, Mastery.Power.DNA, 3);
        EvmetecProperties.unlockAlien(game.player, "pyronite");
        // HALF_MIX is still the selected tab, so this frame shows the half-mix rows past the DNA
        // gate but short of aliens.
        assertTrue(frame().texts.contains("Unlock at least two aliens"));
    }

    @Test
    void wheelOrderReadsItsFileAndKeepsEveryForm() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // The file lists one id twice and an unknown id between spaces, so the reader's skipping
        // is exercised.
        Files.writeString(gameDir.resolve("config/evmetec-wheel-order.txt"), "galvan, bogus ,mutant,galvan");
        opened(5);
        List<String> order = WheelOrder.get();
        // The file's valid entries come first; the remaining defaults follow in default order,
        // which starts with pyronite.
        assertEquals(List.of("galvan", "mutant", "pyronite"), order.subList(0, 3), "unknown and repeated entries are skipped");
        assertEquals(WheelOrder.defaults().size(), order.size(), "missing forms are appended");
        assertEquals("mob_mutant", order.get(order.size() - 1));
        WheelOrder.move("galvan", -1);
        WheelOrder.move("mob_mutant", 1);
        // Moving the first entry up and the last entry down leaves both ends unchanged.
        assertEquals("galvan", order.get(0), "no move past either end");
        assertEquals("mob_mutant", order.get(order.size() - 1));
        // sort strips the "alien_" prefix before looking ids up in the order: mutant is second and
        // pyronite third, so they come in that order, and "extra", which is not in the order,
        // comes after them.
        assertEquals(List.of("alien_mutant", "alien_pyronite", "alien_extra"),
                List.of(WheelOrder.sort(new String[]{"alien_pyronite", "alien_extra", "alien_mutant"}, "alien_")));
    }
}
