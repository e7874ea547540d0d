/*
 * Puts a second player near the mimicking Evmetec and steps it through each refusal of the mimic
 * ability, from out of reach to untransformed to powerless, before a transformed player is copied
 * along with its colour. A repeat mimic is then refused as already done.
 */
package net.evmetec.alien;

import static net.evmetec.alien.Aliens.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evmetec.TestGame;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.AlienMimicAbility;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;
import org.junit.jupiter.api.Test;

/** J32: the alien mimic copies the alien of a transformed player in sight, with its colours. */
class AlienMimicTest {

    private static final ResourceLocation PYRONITE = new ResourceLocation("alienevo_aliens", "pyronite");

    private final TestGame game = Aliens.evmetec(4);
    private final ServerPlayer kevin = game.player;
    private final ServerPlayer ben = game.server.addPlayer("Ben");
    /** Alien Evo's colour setting of its Pyronite, on every player. */
    private final PalladiumProperty<?> color = EntityPropertyHandler.getHandler(ben).orElseThrow().getPropertyByName("pyronite_color_primary");

    /**
     * Checks the first message told after the press, not the last, so anything the press says
     * afterwards does not change the result.
     */
    private void mimic(String expected) {
        int before = kevin.received.size();
        press(game, "alien_mimic");
        assertEquals(expected, TestGame.told(kevin).get(before));
    }

    @Test
    void mimicCopiesTheAlienAndItsColoursAndRefusesTheRest() {
        EntityPropertyHandler.getHandler(ben).orElseThrow().set(color, "#ff6a00");
        // Only the distance changes between the first two presses: the other player moves from z
        // 30 to z 3 along the same line.
        ben.m_6034_(0, 0, 30);
        mimic("message.evmetec.mimic_none"); // checked: nobody within reach
        ben.m_6034_(0, 0, 3);
        mimic("message.evmetec.mimic_not_transformed");
        ben.m_20049_(AlienMimicAbility.TRANSFORMED_TAG);
        mimic("message.evmetec.mimic_no_power");

        SuperpowerUtil.addSuperpower(ben, PYRONITE);
        mimic("message.evmetec.mimic_copied");
        assertEquals("#ff6a00", EntityPropertyHandler.getHandler(kevin).orElseThrow().get(color));
        // The colour is copied as soon as the mimic answers, while the worn form and its power
        // show only after one more tick.
        game.server.tick();
        assertEquals("pyronite", EvmetecProperties.getAlien(kevin));
        assertTrue(SuperpowerUtil.hasSuperpower(kevin, PYRONITE));
        mimic("message.evmetec.mimic_already");
    }
}
