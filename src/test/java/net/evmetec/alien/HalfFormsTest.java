/*
 * Puts an Evmetec at DNA mastery 3 with five aliens unlocked into half forms through the ability
 * keys, and checks each half's passive effects and its half_right_click, which acts as a throw, a
 * timed pulse or a toggle depending on the half. It also sends half mix requests as the client
 * would and checks which picks survive, and checks the ball form picking up, carrying and dropping
 * a mob.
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
import net.evmetec.network.HalfMixMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

/** J29: half forms and their effects, the half right-click, the half mix and the ball carry. */
class HalfFormsTest {

    private final TestGame game = Aliens.evmetec(3, "pyronite", "tetramand", "petrosapien", "piscciss_volann", "arburian_pelarota");
    private final ServerPlayer kevin = game.player;

    /**
     * Presses the half form's key and asserts it is already worn after the two ticks that press
     * runs.
     */
    private void become(String half) {
        press(game, "half_alien_" + half);
        assertEquals("half_" + half, EvmetecProperties.getAlien(kevin));
    }

    private boolean on(String ability) { return AbilityUtil.isEnabled(kevin, TestGame.EVMETEC, ability); }

    @Test
    void halfFormsTheirEffectsAndTheirRightClick() {
        become("pyronite");
        Mob sheep = Aliens.mob(game, EntityType.f_20520_, 0, 0, 2);
        kevin.f_8941_.attack(sheep);
        assertTrue(sheep.m_6060_(), "half Pyronite's hits set on fire");
        kevin.m_20254_(5);
        game.server.tick();
        assertFalse(kevin.m_6060_(), "and it never burns");
        assertTrue(game.server.overworld.m_8055_(new BlockPos(0, 1, 0)).m_60713_(Blocks.f_152480_), "its flame lights up around it");
        press(game, "half_right_click");
        assertFalse(sheep.m_6084_(), "its right click throws a fire ball");

        become("piscciss_volann");
        // Air starts at 0, and one tick restores the 300 asserted, the full supply in vanilla.
        kevin.m_20301_(0);
        game.server.tick();
        assertEquals(300, kevin.m_20146_(), "half Piscciss Volann never runs out of air");
        Mob spider = Aliens.mob(game, EntityType.f_20479_, 0, 0, 2);
        press(game, "half_right_click"); // a pulse: the bite plays for 10 ticks
        assertTrue(on("half_bite"));
        // The spider starts at 16 health, so a single 10-point bite leaves 6.
        assertEquals(6, spider.m_21223_(), 1e-6, "and bites for 10");
        game.server.tick(10);
        assertFalse(on("half_bite"));
        // The first bite was pressed about 12 ticks earlier (2 for the press, 10 waited), well
        // inside 30, so the pulse is refused.
        press(game, "half_right_click"); // within its 30-tick cooldown
        assertFalse(on("half_bite"));

        become("petrosapien");
        // Unlike the pulse, this right click stays on until pressed again, which the second press
        // below shows.
        press(game, "half_right_click"); // a toggle: the blade arm
        assertTrue(EvmetecProperties.isHalfBlade(kevin));
        assertTrue(game.server.overworld.entities.stream().anyMatch(e -> e instanceof Projectile p && p.m_19749_() == kevin), "the blade arm shoots shards");
        press(game, "half_right_click");
        assertFalse(EvmetecProperties.isHalfBlade(kevin));
    }

    @Test
    void halfMixFromThePowersScreenKeepsOnlyValidPicks() {
        // Sent as the client would; three ticks let the server handle it and answer.
        new HalfMixMessage("half_pyronite", "half_tetramand", "head=half_tetramand;body=both;legs=half_tetramand").send();
        game.server.tick(3);
        assertEquals("message.evmetec.half_mix_done", lastTold(kevin));
        // The worn form stays the first half, while the second half is kept apart as the mix and
        // also counts as a held form.
        assertEquals("half_pyronite", EvmetecProperties.getAlien(kevin));
        assertEquals("half_tetramand", EvmetecProperties.getHalfMix(kevin));
        assertTrue(EvmetecProperties.hasForm(kevin, "half_tetramand"));
        // only the parts both halves cover are assigned; the unnamed one goes to the first half
        assertEquals("head=half_tetramand;body=both;right_arm=half_pyronite", EvmetecProperties.getHalfMixParts(kevin));

        new HalfMixMessage("half_pyronite", "half_tetramand", "head=half_galvan;right_arm=both").send();
        game.server.tick(3); // a third alien, and "both" outside the body, fall back to the first half
        // Both expected strings name only head, body and right_arm, the parts that can be assigned
        // for this pair.
        assertEquals("head=half_pyronite;body=half_pyronite;right_arm=half_pyronite", EvmetecProperties.getHalfMixParts(kevin));

        // Counting messages before the two invalid requests shows they are dropped without any
        // reply, and the stored mix is left as it was.
        int told = kevin.received.size();
        new HalfMixMessage("half_pyronite", "half_pyronite", "").send(); // two different halves only
        new HalfMixMessage("pyronite", "half_tetramand", "").send();
        game.server.tick(3);
        assertEquals(told, kevin.received.size());
        assertEquals("half_tetramand", EvmetecProperties.getHalfMix(kevin));

        new HalfMixMessage("half_pyronite", "half_galvan", "").send(); // checked: Grey Matter is locked
        game.server.tick(3);
        assertEquals("message.evmetec.alien_locked", lastTold(kevin));
        // Below the DNA 3 that half forms need, a valid pair is refused and the earlier mix is
        // kept.
        Mastery.setLevel(kevin, Mastery.Power.DNA, 2);
        new HalfMixMessage("half_pyronite", "half_tetramand", "").send();
        game.server.tick(3);
        assertEquals("message.evmetec.mastery_needed", lastTold(kevin));
        assertEquals("half_tetramand", EvmetecProperties.getHalfMix(kevin));
    }

    @Test
    void ballModeCarriesANearbyMob() {
        become("arburian_pelarota");
        kevin.m_20124_(Pose.CROUCHING);
        press(game, "half_right_click"); // checked: nothing to pick up
        game.server.tick();
        assertEquals("message.evmetec.ball_carry_none", lastTold(kevin));
        // The press after the none message switches the toggle back off, so the next press starts
        // ball mode afresh with a mob in range.
        press(game, "half_right_click");

        Mob sheep = Aliens.mob(game, EntityType.f_20520_, 2, 0, 2);
        press(game, "half_right_click");
        assertTrue(on("half_ball"), "the toggle rolls it into a ball");
        game.server.tick();
        assertEquals("message.evmetec.ball_carry", lastTold(kevin));
        assertTrue(sheep.m_19880_().contains(BallCarry.TAG));
        // The player moves to (10, 0, 10), and after one tick the carried sheep follows to x 10,
        // at 0.1 above the player's feet.
        kevin.m_6021_(10, 0, 10);
        game.server.tick();
        assertEquals(10, sheep.m_20185_(), 1e-6);
        assertEquals(0.1, sheep.m_20186_(), 1e-6);

        press(game, "half_right_click"); // out of ball mode: dropped in front
        game.server.tick();
        assertFalse(sheep.m_19880_().contains(BallCarry.TAG));
        // Dropped 1.5 blocks past the player's z of 10, at 11.5.
        assertEquals(11.5, sheep.m_20189_(), 1e-6);
    }
}
