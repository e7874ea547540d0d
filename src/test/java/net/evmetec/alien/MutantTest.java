/*
 * Drives the mutant alien through a TestGame: absorbing an Omnitrix to unlock it, the timed
 * transformation, each power sent as a key press or MutantAttackMessage, the light that follows
 * it, and the struggle screen that decides whether it may turn back. Util.clock is pinned to the
 * field now for each test, so the struggle screen's bar moves only when win advances now, while
 * server ticks advance separately through game.server.tick. The helpers share the one player kevin
 * and read results back from EvmetecProperties, Mastery, the overworld's entities and the messages
 * the player was told.
 */
package net.evmetec.alien;

import static net.evmetec.TestGame.lastTold;
import static net.evmetec.alien.Aliens.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.LongSupplier;

import net.evmetec.TestGame;
import net.evmetec.client.MutantMoveAnimations;
import net.evmetec.client.MutantStruggleScreen;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MutantAttackMessage;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J30: the mutant, from the absorbed Omnitrix through its transformation and powers, out through the struggle. */
class MutantTest {

    /**
     * JUnit creates a fresh instance for each test method by default, so each test gets its own
     * game and player built from Aliens.evmetec(5).
     */
    private final TestGame game = Aliens.evmetec(5);
    private final ServerPlayer kevin = game.player;
    /**
     * Captured before any test replaces it, so releaseTheClock can put the real clock back and
     * later tests are not left on a frozen time.
     */
    private final LongSupplier realClock = Util.clock;
    /**
     * Milliseconds the pinned clock reports; only win moves it, in steps of 5.
     */
    private long now = 1_000_000L;

    @BeforeEach
    void holdTheClock() { Util.clock = () -> now; }

    @AfterEach
    void releaseTheClock() { Util.clock = realClock; }

    /** The mutant, past its transformation, at a MUTANT mastery level. */
    private void mutant(int level) {
        // The level is set before the alien is unlocked and chosen, so the transformation and
        // every later power see it.
        Mastery.setLevel(kevin, Mastery.Power.MUTANT, level);
        EvmetecProperties.unlockAlien(kevin, "mutant");
        press(game, "alien_mutant");
        // 93 ticks puts the player past the transformation, which the first test shows still
        // running after 90 ticks and finished after 91.
        game.server.tick(93);
    }

    private void attack(int attack, int value) {
        // Each attack sends the message and waits two ticks so the server has handled it before
        // the caller inspects the move or the world.
        new MutantAttackMessage(attack, value).send();
        game.server.tick(2);
    }

    /**
     * Empty while no move is active; otherwise a prefix such as "shards:", "beam:", "charge:" or
     * "leap:" names the current move.
     */
    private String move() { return EvmetecProperties.getMutantMove(kevin); }

    private long shots() {
        // Counts only projectiles in the overworld whose m_19749_ is kevin, so projectiles from
        // mobs never add to the count.
        return game.server.overworld.entities.stream().filter(e -> e instanceof Projectile p && p.m_19749_() == kevin).count();
    }

    private Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /** Plays the struggle screen: watches the bar as time passes and presses space while the marker is in the green zone. */
    private void win(Screen screen) {
        // Each frame moves the pinned clock 5 ms and redraws; the loop ends when the screen closes
        // or after 20000 frames, that is 100 seconds of clock.
        for (int frame = 0; frame < 20000 && screen() == screen; frame++, now += 5) {
            List<int[]> fills = Minecraft.m_91087_().render(0).fills;
            // The zone is the fill of colour 0xFF4CD94C and may be absent in a frame; the marker's
            // fill must exist, or orElseThrow fails the test.
            int[] zone = fills.stream().filter(f -> f[4] == 0xFF4CD94C).findFirst().orElse(null);
            int marker = fills.stream().filter(f -> f[4] == 0xFFFFFFFF).findFirst().orElseThrow()[0] + 1;
            // Indexes 0 and 2 of a fill are its left and right edges; a press is sent only with 2
            // px of margin, so for a zone from 40 to 60 the marker must lie between 43 and 57, and
            // 32 is the space key code.
            if (zone != null && marker > zone[0] + 2 && marker < zone[2] - 2) screen.m_7933_(32, 0, 0);
        }
    }

    @Test
    void anAbsorbedOmnitrixUnlocksTheMutantWhoTransformsOver90Ticks() {
        press(game, "mode_energy");
        kevin.m_21008_(InteractionHand.MAIN_HAND, Aliens.omnitrix());
        kevin.f_8941_.useItem(InteractionHand.MAIN_HAND);
        // The first use absorbs the Omnitrix and empties the hand; the second, with the mutant
        // already unlocked, is refused and leaves the stack in hand.
        assertEquals("message.evmetec.omnitrix_absorbed", lastTold(kevin));
        assertTrue(kevin.m_21205_().m_41619_());
        kevin.m_21008_(InteractionHand.MAIN_HAND, Aliens.omnitrix());
        kevin.f_8941_.useItem(InteractionHand.MAIN_HAND); // checked: the mutant is already had
        assertEquals("message.evmetec.omnitrix_already", lastTold(kevin));
        assertFalse(kevin.m_21205_().m_41619_());
        kevin.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        press(game, "alien_mutant");
        assertEquals("mutant", EvmetecProperties.getAlien(kevin));
        assertTrue(kevin.m_21023_(MobEffects.f_19597_), "slowed while transforming");

        // An attack two ticks into the transformation is ignored, so no move is recorded.
        attack(MutantAttackMessage.SHARDS, 0);
        assertEquals("", move(), "no attacks while transforming");
        // Counting the two ticks of the attack, the transformation still runs 90 ticks after the
        // press and is over one tick later.
        game.server.tick(88);
        assertTrue(MutantTransformation.isRunningOnServer(kevin));
        game.server.tick();
        assertFalse(MutantTransformation.isRunningOnServer(kevin));
        attack(MutantAttackMessage.SHARDS, 0);
        // After the transformation the same message starts the shards move and fires exactly one
        // of kevin's projectiles.
        assertTrue(move().startsWith("shards:"));
        assertEquals(1, shots());
    }

    @Test
    void mutantPowers() {
        mutant(1);
        Mob spider = Aliens.mob(game, EntityType.f_20479_, 0, 1, 5);
        // FIREBALL with value 0 holds the beam; the spider is then checked for health below 16 and
        // for m_6060_.
        attack(MutantAttackMessage.FIREBALL, 0); // the fire beam, held
        assertTrue(spider.m_21223_() < 16 && spider.m_6060_(), "the beam burns what it reaches");
        assertTrue(move().startsWith("beam:"));
        // With no new message over six ticks the beam counts as released.
        game.server.tick(6);
        assertFalse(MutantFireBeam.isFiring(kevin), "released, the beam stops");

        // The XP read here is a baseline, so the checks below measure only the gain from each
        // power.
        int xp = Mastery.xp(kevin, Mastery.Power.MUTANT);
        // Worked sum: the goo spit adds 5 XP, the bite 8 more (13 in all), and the leap's charge
        // and release together 4 more (17).
        press(game, "mutant_goo_spit");
        assertEquals(1, shots());
        assertEquals(xp + 5, Mastery.xp(kevin, Mastery.Power.MUTANT));
        press(game, "mutant_bite"); // the bite lunges along the look
        assertTrue(kevin.m_20189_() > 1);
        assertEquals(xp + 13, Mastery.xp(kevin, Mastery.Power.MUTANT));
        assertTrue(MutantMoveAnimations.bite(Minecraft.m_91087_().f_91074_, 1) > 0, "the held key runs the bite's pose");
        // The bite's hit resolves over the two ticks that follow.
        game.server.tick(2);
        assertFalse(spider.m_6084_(), "and the bite lands");
        attack(MutantAttackMessage.LEAP_CHARGE, 0);
        assertTrue(move().startsWith("charge:"));
        // LEAP with value 30 releases the charge started by LEAP_CHARGE and turns the move into a
        // leap.
        attack(MutantAttackMessage.LEAP, 30);
        assertTrue(move().startsWith("leap:"));
        assertEquals(xp + 17, Mastery.xp(kevin, Mastery.Power.MUTANT));

        press(game, "mutant_toggle_fire"); // checked: with the fire off, no beam and no shards
        assertEquals("toggle.evmetec.state", lastTold(kevin));
        // Both attacks are sent with the fire toggled off, so the recorded move stays the earlier
        // leap.
        attack(MutantAttackMessage.FIREBALL, 0);
        attack(MutantAttackMessage.SHARDS, 0);
        assertTrue(move().startsWith("leap:"));

        // The attribute value read before the toggle is the reference for both checks below, with
        // a tolerance of 1e-6.
        double walk = kevin.m_21133_(Attributes.f_22279_);
        press(game, "mutant_toggle_speed"); // switched on, the mutant runs faster; off, back
        // Worked: a value of 0.1 reads 0.15 while the speed toggle is on and returns to 0.1 when
        // it is toggled again.
        assertEquals(walk * 1.5, kevin.m_21133_(Attributes.f_22279_), 1e-6);
        press(game, "mutant_toggle_speed");
        assertEquals(walk, kevin.m_21133_(Attributes.f_22279_), 1e-6);
    }

    @Test
    void theMutantsLightIsLiftedWhenSheMovesOnEvenFromAChunkThatWasUnloaded() {
        mutant(1);
        var level = game.server.overworld;
        // The light's block sits at 60% of the player's height above the feet, at the player's x
        // and z.
        BlockPos light = BlockPos.m_274561_(kevin.m_20185_(), kevin.m_20186_() + kevin.m_20206_() * 0.6, kevin.m_20189_());
        assertTrue(level.m_8055_(light).m_60713_(Blocks.f_152480_), "a light follows the mutant");
        // Shifting block x and z right by 4 gives chunk coordinates, a chunk being 16 blocks wide;
        // listing them in unloaded makes the test level treat that chunk as unloaded.
        level.unloaded.add(List.of(light.m_123341_() >> 4, light.m_123343_() >> 4));
        // Moving to 100, 100 leaves the light's block behind, so it has to be lifted there.
        kevin.m_6034_(100, kevin.m_20186_(), 100);
        game.server.tick(10); // the sweep runs while the light's chunk is unloaded
        level.unloaded.clear();
        // Two ticks after the chunk is back, the block at the old light position must be air.
        game.server.tick(2);
        assertTrue(level.m_8055_(light).m_60795_(), "lifted once its chunk is loaded again");
    }

    @Test
    void leavingStartsTheStruggleLostThenWon() {
        // Level 4 is below the free way out, so turning back opens the struggle instead of ending
        // the form.
        mutant(4);
        press(game, "mutant_turn_back");
        game.server.tick();
        assertInstanceOf(MutantStruggleScreen.class, screen());
        // 256 is the Esc key code; giving up counts as a lost struggle.
        screen().m_7933_(256, 0, 0); // Esc: giving up
        game.server.tick(2);
        assertEquals("message.evmetec.struggle_lost", lastTold(kevin));
        assertNull(screen());
        press(game, "mutant_turn_back"); // checked: ten seconds before the next try
        assertEquals("message.evmetec.struggle_wait", lastTold(kevin));

        // 200 ticks is ten seconds at the game's 20 ticks per second, enough for the wait after a
        // loss to run out.
        game.server.tick(200);
        press(game, "mutant_turn_back");
        game.server.tick();
        // win drives the pinned clock until the screen closes, then two ticks carry the result to
        // the server.
        win(screen());
        game.server.tick(2);
        assertEquals("message.evmetec.struggle_won", lastTold(kevin));
        game.server.tick();
        assertEquals("none", EvmetecProperties.getAlien(kevin));
    }

    @Test
    void struggleDifficultyLimitsAndTheFreeWayOut() {
        mutant(1);
        press(game, "mutant_turn_back");
        game.server.tick();
        Screen first = screen();
        // At level 1 the screen shows six empty circles, one per hit still needed.
        assertTrue(Minecraft.m_91087_().render(0).texts.contains("○ ○ ○ ○ ○ ○"), "six hits to win at level 1");
        press(game, "mutant_turn_back"); // one struggle at a time
        game.server.tick();
        // The second press leaves the same screen object open rather than opening another.
        assertSame(first, screen());
        // Space is pressed with the clock unmoved, while the marker is far from the zone, so it
        // counts as a miss.
        first.m_7933_(32, 0, 0); // the marker is far from the zone: a single miss loses at level 1
        game.server.tick(2);
        assertEquals("message.evmetec.struggle_lost", lastTold(kevin));

        // 201 ticks lets the ten-second wait after the loss expire.
        game.server.tick(201);
        press(game, "mutant_turn_back");
        // 2401 ticks is just over two minutes at 20 ticks per second, so the struggle started here
        // has expired before it is won.
        game.server.tick(2401); // a result after two minutes is ignored
        // The number of messages kevin has received before the late win; the same number
        // afterwards means nothing was told.
        int told = kevin.received.size();
        win(screen());
        game.server.tick(2);
        assertEquals(told, kevin.received.size());
        assertEquals("mutant", EvmetecProperties.getAlien(kevin));

        // At level 5 turning back needs no struggle: the alien is cleared after one tick and no
        // screen opens.
        Mastery.setLevel(kevin, Mastery.Power.MUTANT, 5); // mastered: leaving is free
        press(game, "mutant_turn_back");
        game.server.tick();
        assertEquals("none", EvmetecProperties.getAlien(kevin));
        assertNull(screen());
    }
}
