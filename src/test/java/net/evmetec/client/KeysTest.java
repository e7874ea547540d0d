package net.evmetec.client;

import static net.evmetec.client.Play.MC;
import static net.evmetec.client.Play.last;
import static net.evmetec.client.Play.press;
import static net.evmetec.client.Play.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import net.evmetec.TestGame;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import org.junit.jupiter.api.Test;

/** J34: the key bindings, pressed on the client, send their messages; the server's answer reaches the client's player. */
class KeysTest {

    @Test
    void eachKeySendsItsMessageAndTheAnswerComesBack() {
        TestGame game = Play.evmetec();
        press(game, EvmetecKeys.DEPOSIT);
        assertEquals("message.evmetec.revert_nothing", last());
        press(game, EvmetecKeys.TOGGLE_ABSORB);
        assertEquals("message.evmetec.mode_set", last());
        assertEquals(AbsorbMode.NONE, EvmetecProperties.getMode(Play.me()), "from the energy mode to none");
        press(game, EvmetecKeys.MASK_OFF);
        assertEquals("message.evmetec.mask_off", last());
        press(game, EvmetecKeys.SWITCH_RIGHT_CLICK);
        assertEquals("message.evmetec.right_click_not_mixed", last());
        press(game, EvmetecKeys.BUILD_WALL);
        assertEquals("message.evmetec.wall_no_matter", last());
        int before = told().size();
        for (var key : EvmetecKeys.ALIEN_KEYS) press(game, key);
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
        MC.f_91080_.m_7933_(EvmetecKeys.OPEN_POWERS.key, 0, 0);
        assertNull(MC.f_91080_, "O closes the powers screen again");
        game.server.tick(2);
        assertEquals("message.evmetec.revert_nothing", last(), "the held press is read once the screen is closed");

        TestGame human = new TestGame();
        press(human, EvmetecKeys.OPEN_POWERS);
        assertNull(MC.f_91080_);
        press(human, EvmetecKeys.DEPOSIT);
        assertTrue(told().isEmpty(), "a non-Evmetec's key messages are ignored");
    }
}
