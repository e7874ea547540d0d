/*
 * Presses key bindings on a client through Play.press and checks the message the server sends
 * back, the screen that opens and the mutant's jump moves. The first test walks through the
 * bindings in turn, the second checks that an open screen holds keys back and that a non-Evmetec
 * player gets neither screen nor answers, and the third times the jump key against server ticks to
 * tell a tap from a charged leap. Util.clock is reset to the real millisecond clock after each
 * test because the third test shifts it.
 */
package net.evmetec.client;

import static net.evmetec.client.Play.MC;
import static net.evmetec.client.Play.last;
import static net.evmetec.client.Play.me;
import static net.evmetec.client.Play.press;
import static net.evmetec.client.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.EntityType;

import net.evmetec.TestGame;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J34: the key bindings, pressed on the client, send their messages; the server's answer reaches the client's player. */
class KeysTest {

    @AfterEach
    void releaseTheClock() { Util.clock = () -> System.nanoTime() / 1_000_000L; }

    @Test
    void eachKeySendsItsMessageAndTheAnswerComesBack() {
        TestGame game = Play.evmetec();
        // After each press, last() gives the most recent message key the client was told.
        press(game, EvmetecKeys.DEPOSIT);
        assertEquals("message.evmetec.revert_nothing", last());
        press(game, EvmetecKeys.TOGGLE_ABSORB);
        assertEquals("message.evmetec.mode_set", last());
        assertEquals(AbsorbMode.NONE, EvmetecProperties.getMode(Play.me()), "from the energy mode to none");
        press(game, EvmetecKeys.MASK_OFF);
        assertEquals("message.evmetec.mask_off", last());
        press(game, EvmetecKeys.SWITCH_RIGHT_CLICK);
        assertEquals("message.evmetec.right_click_not_mixed", last());
        EvmetecKeys.BUILD_WALL.key = GLFW.GLFW_KEY_B; // it ships unbound: the player binds it in the controls
        press(game, EvmetecKeys.BUILD_WALL);
        assertEquals("message.evmetec.wall_no_matter", last());
        // Only messages told after this point are counted, so earlier answers do not affect the
        // tally.
        int before = told().size();
        for (var key : EvmetecKeys.ALIEN_KEYS) press(game, key);
        // Collections.frequency counts every matching answer, so eleven of the alien keys' answers
        // must be the mastery notice.
        assertEquals(11, Collections.frequency(told().subList(before, told().size()), "message.evmetec.mastery_needed"));
        press(game, EvmetecKeys.OPEN_POWERS);
        assertInstanceOf(EvmetecPowersScreen.class, MC.f_91080_);
    }

    @Test
    void keysWaitWhileAScreenIsOpenAndThePowersScreenIsForEvmetecsOnly() {
        TestGame game = Play.evmetec();
        press(game, EvmetecKeys.OPEN_POWERS);
        int before = told().size();
        press(game, EvmetecKeys.DEPOSIT);
        assertEquals(before, told().size(), "no key is read under an open screen");
        // The screen receives OPEN_POWERS's own key code, the same one that opened it.
        MC.f_91080_.m_7933_(EvmetecKeys.OPEN_POWERS.key, 0, 0);
        assertNull(MC.f_91080_, "O closes the powers screen again");
        // The deposit press made under the screen is still held; two ticks after the screen
        // closes, its answer has arrived.
        game.server.tick(2);
        assertEquals("message.evmetec.revert_nothing", last(), "the held press is read once the screen is closed");

        // A plain TestGame, not built through Play.evmetec, gives a player without the Evmetec
        // power.
        TestGame human = new TestGame();
        press(human, EvmetecKeys.OPEN_POWERS);
        assertNull(MC.f_91080_);
        press(human, EvmetecKeys.DEPOSIT);
        assertTrue(told().isEmpty(), "a non-Evmetec's key messages are ignored");
    }

    @Test
    void jumpChargesTheMutantLeapAndLiftsAHoveringMorph() {
        TestGame game = Play.evmetec();
        EvmetecProperties.setAlien(game.player, "mutant");
        game.server.tick();
        // Shifting the clock by DURATION_MS makes the transformation count as over at once, so the
        // jump reaches the mutant's moves.
        Util.clock = () -> System.nanoTime() / 1_000_000L + MutantTransformation.DURATION_MS; // the transformation is over
        me().m_6853_(true); // standing on the ground
        KeyMapping jump = MC.f_91066_.f_92089_;
        jump.down = true;
        // Two ticks with jump held start the charge.
        game.server.tick(2);
        assertTrue(EvmetecProperties.getMutantMove(game.player).startsWith("charge:"));
        jump.down = false;
        game.server.tick();
        // Released after two ticks, under the 5-tick limit, the press gives the plain jump speed
        // of 0.42.
        assertEquals(0.42, me().m_20184_().f_82480_, 1e-6, "a tap under 5 ticks is a plain jump");
        game.server.tick();
        assertEquals("", EvmetecProperties.getMutantMove(game.player), "and drops the charge");
        jump.down = true;
        // Held for 40 ticks, the charge is full and the release gives an upward speed of 1.9.
        game.server.tick(40);
        jump.down = false;
        game.server.tick();
        assertEquals(1.9, me().m_20184_().f_82480_, 1e-6, "a full charge leaps");
        game.server.tick();
        assertTrue(EvmetecProperties.getMutantMove(game.player).startsWith("leap:"));

        EvmetecProperties.setAlien(game.player, "none");
        // Six entries, all blaze, one per DNA part slot.
        EntityType<?>[] blaze = new EntityType<?>[6];
        Arrays.fill(blaze, EntityType.f_20551_);
        EvmetecProperties.setDnaParts(game.player, blaze);
        EvmetecProperties.setMorphed(game.player, true);
        // The field is true for one tick only, standing for a single jump input.
        me().f_108618_.f_108572_ = true;
        game.server.tick();
        me().f_108618_.f_108572_ = false;
        assertEquals(0.14, me().m_20184_().f_82480_, 1e-6, "a blaze morph climbs on Jump");
    }
}
