/*
 * Checks that a QuickActionMessage is ignored until the Evmetec power's matter_traits has ticked
 * once. After that tick Osmosians.is holds for both the server player and the client's player, and
 * the same message then takes effect.
 */
package net.evmetec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evmetec.TestGame;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.QuickActionMessage;
import net.minecraft.client.Minecraft;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J4: the Osmosian mark that key messages need. */
class PalladiumPowerTest {

    /**
     * Grants the power without ticking, so the player is not marked yet.
     */
    private static TestGame evmetec() {
        TestGame game = new TestGame();
        SuperpowerUtil.addSuperpower(game.player, TestGame.EVMETEC);
        return game;
    }

    @Test
    void matterTraitsMarksTheHolderSoItsKeyMessagesAreHandled() {
        TestGame game = evmetec();
        new QuickActionMessage(QuickActionMessage.TOGGLE_ABSORB).send();
        // Nothing told means the message was dropped.
        assertEquals(null, TestGame.lastTold(game.player), "not an Osmosian before matter_traits ticked");

        game.server.tick();
        assertTrue(Osmosians.is(game.player));
        assertTrue(Osmosians.is(Minecraft.m_91087_().f_91074_), "the client's player is marked by its copy of matter_traits");
        new QuickActionMessage(QuickActionMessage.TOGGLE_ABSORB).send();
        assertEquals("message.evmetec.mode_set", TestGame.lastTold(game.player));
        // From the default mode the toggle switches absorbing off.
        assertEquals(AbsorbMode.NONE, EvmetecProperties.getMode(game.player));
    }
}
