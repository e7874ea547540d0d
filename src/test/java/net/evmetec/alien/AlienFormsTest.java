/*
 * Drives alien forms through the ability keys and the numpad hotkeys of an Evmetec player, and
 * checks which form is worn, which alienevo_aliens power is granted and what the player is told.
 * The second test walks the refusals in order: DNA mastery too low for the half or mutant form,
 * animal DNA in the body, and DNA not yet unlocked because Energy mastery drops below the 5 the
 * shared setup gives.
 */
package net.evmetec.alien;

import static net.evmetec.TestGame.lastTold;
import static net.evmetec.alien.Aliens.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.threetag.palladium.client.AbilityKeys;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J28: full alien forms from the alien_form ability and from the numpad hotkeys. */
class AlienFormsTest {

    private static ResourceLocation alienEvo(String alien) { return new ResourceLocation("alienevo_aliens", alien); }

    @Test
    void fullFormsFromTheWheelAndTheHotkeys() {
        TestGame game = Aliens.evmetec(4, "pyronite", "tetramand");
        ServerPlayer kevin = game.player;

        AbilityKeys.press(TestGame.EVMETEC, "alien_pyronite");
        // Only one tick has run, so the message is already sent while the worn form is still none;
        // the second tick below completes the switch.
        game.server.tick();
        assertEquals("message.evmetec.alien_on", lastTold(kevin));
        assertEquals("none", EvmetecProperties.getAlien(kevin), "the form switches on the next tick");
        game.server.tick();
        assertEquals("pyronite", EvmetecProperties.getAlien(kevin));
        assertTrue(SuperpowerUtil.hasSuperpower(kevin, alienEvo("pyronite")));
        assertEquals("prototype", TestGame.property(kevin, "uniform"), "Alien Evo's look is put on");

        Aliens.hotkey(game, 2, false); // Num2: Four Arms
        assertEquals("tetramand", EvmetecProperties.getAlien(kevin));
        assertTrue(SuperpowerUtil.hasSuperpower(kevin, alienEvo("tetramand")));
        assertFalse(SuperpowerUtil.hasSuperpower(kevin, alienEvo("pyronite")));

        // Pressing the slot of the form already worn turns the player back, which also resets the
        // watch property to default and removes the alien's power.
        Aliens.hotkey(game, 2, false); // the worn alien again: turning back
        assertEquals("none", EvmetecProperties.getAlien(kevin));
        assertEquals("message.evmetec.alien_off", lastTold(kevin));
        assertEquals("default", TestGame.property(kevin, "watch"), "and its watch is given back");
        assertFalse(SuperpowerUtil.hasSuperpower(kevin, alienEvo("tetramand")));

        // Shift is held only for the tick that reads the key, which is enough to choose the half
        // form of slot 1.
        Aliens.hotkey(game, 1, true); // shift + Num1: the half form, which has no Alien Evo power
        assertEquals("half_pyronite", EvmetecProperties.getAlien(kevin));
        assertFalse(SuperpowerUtil.hasSuperpower(kevin, alienEvo("pyronite")));

        Aliens.hotkey(game, 0, false); // checked: Num0 is Stinkfly, never unlocked
        assertEquals("message.evmetec.alien_locked", lastTold(kevin));
        assertEquals("half_pyronite", EvmetecProperties.getAlien(kevin));
    }

    @Test
    void masteryAndDnaGatesRefuseTheForms() {
        TestGame game = Aliens.evmetec(2, "pyronite", "mutant");
        ServerPlayer kevin = game.player;

        press(game, "alien_pyronite"); // even the half form needs DNA 3
        assertEquals("message.evmetec.mastery_needed", lastTold(kevin));
        // Level 4 clears the half form's gate of 3 but not the mutant's gate of 5, so the next
        // refusal comes from the mutant alone.
        Mastery.setLevel(kevin, Mastery.Power.DNA, 4);
        press(game, "alien_mutant"); // the mutant needs DNA 5
        assertEquals("message.evmetec.mastery_needed", lastTold(kevin));

        // A six-slot array with one mob type in the first slot and the rest empty is enough to
        // trip the animal DNA check; it is cleared right after so the later checks see only the
        // mastery gate.
        EvmetecProperties.setDnaParts(kevin, new EntityType[]{EntityType.f_20479_, null, null, null, null, null});
        press(game, "alien_pyronite"); // spider DNA in the body
        assertEquals("message.evmetec.alien_animal_dna", lastTold(kevin));
        EvmetecProperties.clearDna(kevin);

        Mastery.setLevel(kevin, Mastery.Power.ENERGY, 4); // DNA at 4 but not unlocked yet
        Aliens.hotkey(game, 1, false); // hotkeys need unlocked DNA
        assertEquals("message.evmetec.mastery_needed", lastTold(kevin));
        press(game, "alien_pyronite"); // the wheel picks the half form
        // press already ran two ticks; this third tick lets the chosen form land, as with the full
        // form in the first test.
        game.server.tick();
        assertEquals("half_pyronite", EvmetecProperties.getAlien(kevin));
    }
}
