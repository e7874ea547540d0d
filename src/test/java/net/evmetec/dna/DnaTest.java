/*
 * Server-side tests of the DNA powers, each starting from evmetec(dna, target), which gives Kevin
 * the power, sets Energy to 5 and DNA to the given level, places him at (0.5, 0, 0.5) and presses
 * the DNA mode and target abilities. absorb spawns a mob three blocks behind him, right-clicks it,
 * removes it and runs 55 ticks, which clears the wait at most levels used here but not at level 1.
 * Results are read from the six-slot DNA part array, the message keys Kevin received, mastery XP,
 * attributes and the entities added to the level. use() pairs an absorb with two presses of the
 * DNA power to check each mob's active and its recharge time.
 */
package net.evmetec.dna;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.client.AbilityKeys;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J21-J25: absorbing, purging and using mob DNA, from the key press or right-click that starts each. */
class DnaTest {
    /**
     * Field initialisers run per test instance, so each test gets its own game, player and
     * overworld.
     */
    final TestGame game = new TestGame();
    final ServerPlayer kevin = game.player;
    final ServerLevel level = game.server.overworld;

    /** Kevin takes the power with DNA unlocked (Energy mastered) at the DNA level, picks DNA mode and the target. */
    private void evmetec(int dna, String target) {
        SuperpowerUtil.addSuperpower(kevin, TestGame.EVMETEC);
        Mastery.setLevel(kevin, Mastery.Power.ENERGY, 5);
        Mastery.setLevel(kevin, Mastery.Power.DNA, dna);
        // Position (0.5, 0, 0.5) with zero rotation; the spawn positions in the tests are chosen
        // relative to it.
        kevin.m_7678_(0.5, 0, 0.5, 0, 0);
        press("mode_dna");
        press("target_" + target);
    }

    /**
     * One tick after each ability press lets the server act before the test checks.
     */
    private void press(String ability) { AbilityKeys.press(TestGame.EVMETEC, ability); game.server.tick(); }

    /** Right-clicks a new mob of the id behind Kevin, which is then gone, and waits out the absorb cooldown. */
    private EntityType<?> absorb(String id) {
        // z -2.5 is three blocks behind Kevin; a right-click reaches it without his looking at it.
        Mob mob = game.spawn(id, 0.5, 0, -2.5);
        kevin.f_8941_.interact(mob, InteractionHand.MAIN_HAND);
        // Removed so it is not hit by later actives and does not linger in the level.
        mob.m_146870_();
        // 55 ticks is short of level 1's 140-tick wait, as the gate test shows by waiting out the
        // rest.
        game.server.tick(55);
        return mob.m_6095_();
    }

    /**
     * The last message Kevin received, cast so the asserts can read its key and args fields.
     */
    private MutableComponent told() { return (MutableComponent) kevin.received.get(kevin.received.size() - 1); }

    @Test
    void absorbingALookedAtMobTakesItsDnaOntoTheTargetedParts() {
        evmetec(3, "arms");
        Mob spider = game.spawn("spider", 0.5, 0, 3.5);
        // Aimed 0.45 above the spider's feet, three blocks in front of Kevin.
        game.lookAt(spider.m_20182_().m_82520_(0, 0.45, 0));
        int xp = Mastery.xp(kevin, Mastery.Power.DNA);
        press("dna_absorption");
        EntityType<?> type = spider.m_6095_();
        // The arms target fills slots 2 and 3 only; the other four stay null.
        assertArrayEquals(new EntityType<?>[] {null, null, type, type, null, null}, EvmetecProperties.getDnaParts(kevin));
        assertEquals("message.evmetec.dna_absorbed_into", told().key);
        // 10 XP for the first part and 2 for the second, 12 in all.
        assertEquals(xp + 12, Mastery.xp(kevin, Mastery.Power.DNA), "10 and 2 for the second part");
        assertFalse(EvmetecProperties.isMorphed(kevin));

        kevin.m_146922_(180); // checked: nothing looked at
        game.server.tick(5);
        press("dna_absorption");
        assertEquals("message.evmetec.dna_no_mob", told().key);
    }

    @Test
    void rightClickingAMobWithTheWholeBodyMorphsAndNewMobsCountTowardTheMobMutant() {
        evmetec(3, "whole");
        EntityType<?> creeper = absorb("creeper");
        assertTrue(EvmetecProperties.isMorphed(kevin));
        assertEquals(creeper, EvmetecProperties.getDna(kevin));
        // The last two keys, in order: the new-mob notice, then the morph.
        assertEquals(List.of("message.evmetec.mob_dna_new", "message.evmetec.dna_morphed"), TestGame.told(kevin).subList(TestGame.told(kevin).size() - 2, TestGame.told(kevin).size()));
        absorb("creeper"); // the same mob again is no news
        absorb("zombie");
        // Two creepers and a zombie are two new kinds, so the notice appears twice.
        assertEquals(2, TestGame.told(kevin).stream().filter("message.evmetec.mob_dna_new"::equals).count());
        // The progress message is the second to last received; its args 1 and 2 read 2 and 8 after
        // two distinct mobs.
        MutableComponent progress = (MutableComponent) kevin.received.get(kevin.received.size() - 2);
        assertEquals(List.of(2, 8), List.of(progress.args[1], progress.args[2]));
    }

    @Test
    void dnaGatesAndWaitsFollowMastery() {
        evmetec(1, "whole"); // the whole body needs level 3: a level 1 absorb takes the main arm
        absorb("spider");
        EntityType<?>[] parts = EvmetecProperties.getDnaParts(kevin);
        assertEquals(EntityType.f_20479_, parts[2]);
        assertEquals(1, java.util.Arrays.stream(parts).filter(t -> t != null).count());

        // The cow is right-clicked as soon as absorb returns, when 55 of the 140 ticks have
        // passed.
        Mob cow = game.spawn("cow", 0.5, 0, 2.5); // level 1 waits 140 ticks between absorptions
        kevin.f_8941_.interact(cow, InteractionHand.MAIN_HAND);
        assertEquals("message.evmetec.mastery_still_absorbing_dna", told().key);
        // 55 + 80 = 135 ticks, so the next click is still refused.
        game.server.tick(135 - 55);
        kevin.f_8941_.interact(cow, InteractionHand.MAIN_HAND);
        assertEquals("message.evmetec.mastery_still_absorbing_dna", told().key);
        // 140 ticks in all, so this click takes the cow's DNA.
        game.server.tick(5);
        kevin.f_8941_.interact(cow, InteractionHand.MAIN_HAND);
        assertEquals(cow.m_6095_(), EvmetecProperties.getDna(kevin));

        // A further full wait, so the refusals that follow come from the warden and the other
        // Evmetec, not the cooldown.
        game.server.tick(140);
        kevin.f_8941_.interact(game.spawn("warden", 2.5, 0, 0.5), InteractionHand.MAIN_HAND);
        assertEquals("message.evmetec.dna_too_strong", told().key);
        ServerPlayer other = game.server.addPlayer("Other");
        SuperpowerUtil.addSuperpower(other, TestGame.EVMETEC);
        game.server.tick(5);
        kevin.f_8941_.interact(other, InteractionHand.MAIN_HAND);
        assertEquals("message.evmetec.dna_evmetec", told().key);

        absorb("creeper"); // a DNA power needs level 2
        press("dna_power");
        assertEquals("message.evmetec.mastery_needed_for", told().key);
        // Health still at 20 shows the refused power did nothing to Kevin.
        assertEquals(20.0F, kevin.m_21223_());
    }

    @Test
    void absorbingATransformedPlayerUnlocksItsAlienAndDrainingAnOmnitrixUnlocksTheMutant() {
        evmetec(3, "arms");
        ServerPlayer ben = game.server.addPlayer("Ben");
        // The tag together with the alien superpower is what makes Ben count as a transformed
        // player here.
        ben.m_20049_("AlienEvo.Transformation");
        SuperpowerUtil.addSuperpower(ben, new ResourceLocation("alienevo_aliens", "pyronite"));
        int xp = Mastery.xp(kevin, Mastery.Power.DNA);
        kevin.f_8941_.interact(ben, InteractionHand.MAIN_HAND);
        assertTrue(EvmetecProperties.isAlienUnlocked(kevin, "pyronite"));
        assertEquals("message.evmetec.alien_unlocked", told().key);
        // 30 XP for unlocking an alien.
        assertEquals(xp + 30, Mastery.xp(kevin, Mastery.Power.DNA));
        game.server.tick(5);
        kevin.f_8941_.interact(ben, InteractionHand.MAIN_HAND); // checked: already unlocked
        assertEquals("message.evmetec.alien_already_unlocked", told().key);

        ServerPlayer gwen = game.server.addPlayer("Gwen"); // an idle Omnitrix wearer whose watch is mastered
        SuperpowerUtil.addSuperpower(gwen, new ResourceLocation("alienevo", "prototype_omnitrix"));
        gwen.m_20049_("AlienEvo.MasterControl");
        game.server.tick(5);
        // Draining Gwen unlocks the mutant for Kevin and sends a message to each player.
        kevin.f_8941_.interact(gwen, InteractionHand.MAIN_HAND);
        assertTrue(EvmetecProperties.isAlienUnlocked(kevin, "mutant"));
        assertEquals("message.evmetec.omnitrix_user_drained", told().key);
        assertEquals("message.evmetec.omnitrix_energy_drained", ((MutableComponent) gwen.received.get(0)).key);
        assertEquals("timeout", TestGame.property(gwen, "watch_state"));
        // Gwen's value under AlienEvo.Timer reads 3000 after the drain.
        assertEquals(3000, level.m_6188_().m_83471_(gwen.m_6302_(), level.m_6188_().m_83477_("AlienEvo.Timer")).m_83400_());
    }

    @Test
    void purgingClearsTheDna() {
        evmetec(3, "arms");
        absorb("spider");
        press("purge_dna");
        assertFalse(EvmetecProperties.hasDna(kevin));
        assertEquals("message.evmetec.dna_purged", told().key);
        // A tick between presses so the second runs on the state the first left.
        game.server.tick();
        press("purge_dna"); // checked: nothing left
        assertEquals("message.evmetec.no_dna", told().key);
    }

    /** Absorbs the mob onto the right arm and presses the DNA power twice: it fires, then it is recharging. */
    private List<Entity> use(String id, int rechargeSeconds) {
        absorb(id);
        // The list difference before and after the press is exactly the entities the active added.
        List<Entity> before = new ArrayList<>(level.entities);
        press("dna_power");
        List<Entity> added = new ArrayList<>(level.entities);
        added.removeAll(before);
        game.server.tick();
        press("dna_power");
        // The second press must be refused; the id labels which mob failed.
        assertEquals("message.evmetec.dna_recharging", told().key, id);
        // The recharge time in seconds arrives as a long in the first argument.
        assertEquals((long) rechargeSeconds, told().args[0], id);
        return added;
    }

    private static <T> List<T> only(Class<T> type, List<Entity> entities, ServerPlayer owner) {
        // Keeps entities of the requested type; each projectile among them must return owner from
        // m_19749_.
        List<T> out = entities.stream().filter(type::isInstance).map(type::cast).toList();
        out.forEach(e -> assertTrue(!(e instanceof Projectile p) || p.m_19749_() == owner));
        return out;
    }

    @Test
    void eachDnaActiveFiresAndThenRecharges() {
        // Level 5 with the right arm as target, so every use() lands on that arm.
        evmetec(5, "right_arm");
        Mob golem = game.spawn("iron_golem", 0.5, 0, 2.5);
        // A three-high stone column at z 8, ahead of Kevin, for the enderman's teleport.
        for (int y = 0; y < 3; y++) level.m_7731_(new BlockPos(0, y, 8), Blocks.f_50069_.m_49966_(), 3);

        use("creeper", 10); // the blast hurts what is near, not Kevin
        assertTrue(golem.m_21223_() < 100.0F);
        assertEquals(20.0F, kevin.m_21223_());
        use("enderman", 3); // to the face of the looked-at block
        // He lands at z 7.5, the open block before the column's face at z 8.
        assertEquals(List.of(0.5, 0.0, 7.5), List.of(kevin.m_20185_(), kevin.m_20186_(), kevin.m_20189_()));
        // Back to the start before the projectile checks.
        kevin.m_6021_(0.5, 0, 0.5);
        assertEquals(3, only(SmallFireball.class, use("blaze", 3), kevin).size());
        assertEquals(1, only(LargeFireball.class, use("ghast", 6), kevin).size());
        assertEquals(5, only(Snowball.class, use("snow_golem", 2), kevin).size());
        ThrownPotion potion = only(ThrownPotion.class, use("witch", 3), kevin).get(0);
        assertTrue(List.of("minecraft:harming", "minecraft:slowness", "minecraft:poison", "minecraft:weakness").contains(potion.m_7846_().m_41783_().m_128461_("Potion")));
        assertEquals(12, only(EvokerFangs.class, use("evoker", 5), kevin).size());
        // Aimed 1.3 above the golem's feet, for the shulker bullet.
        game.lookAt(golem.m_20182_().m_82520_(0, 1.3, 0));
        assertEquals(1, only(ShulkerBullet.class, use("shulker", 3), kevin).size());
        float health = golem.m_21223_();
        // Zero yaw and pitch face him back toward the golem, two blocks ahead, for the ram dash.
        kevin.m_146922_(0);
        kevin.m_146926_(0);
        use("goat", 4); // the ram dash hurts what it runs into
        // The ram takes exactly 4 health from the golem.
        assertEquals(health - 4.0F, golem.m_21223_());
        // An effect is added for 200 ticks; the cow's active must remove it.
        kevin.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200, 0));
        use("cow", 30);
        assertFalse(kevin.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void absorbedMobsLendTheirAttributesAtTheStrengthMasteryAllows() {
        evmetec(3, "whole");
        absorb("iron_golem");
        // Whole-body iron golem at level 3 gives max health 100 and the golem's values for the two
        // attributes below.
        assertEquals(100.0F, kevin.m_21233_());
        assertEquals(15.0, kevin.m_21133_(Attributes.f_22281_));
        assertEquals(1.0, kevin.m_21133_(Attributes.f_22278_));
        press("purge_dna");
        // 140 ticks clear the absorb wait, so the level-1 absorb below is accepted.
        game.server.tick(140);
        assertEquals(20.0F, kevin.m_21233_());

        Mastery.setLevel(kevin, Mastery.Power.DNA, 1); // level 1: one arm at half strength
        absorb("iron_golem");
        // One of six parts at half strength: 80 / 6 = 13.33, halved 6.67, floored 6, so 26.
        assertEquals(26.0F, kevin.m_21233_(), "20 + floor(80 / 6 / 2)");
    }

    @Test
    void aMorphTakesTheMobsSizeAndAFlyingMorphMayFly() {
        evmetec(3, "whole");
        absorb("spider");
        // The spider morph takes its size, 1.4 by 0.9.
        assertEquals(1.4F, kevin.m_20205_());
        assertEquals(0.9F, kevin.m_20206_());
        assertFalse(kevin.m_150110_().f_35936_);
        absorb("blaze");
        // The flag is off with the spider, on with the blaze, and off again after the purge, when
        // height returns to 1.8.
        assertTrue(kevin.m_150110_().f_35936_);
        press("purge_dna");
        game.server.tick();
        assertFalse(kevin.m_150110_().f_35936_);
        assertEquals(1.8F, kevin.m_20206_());
    }

    @Test
    void spiderDnaClimbsAWallAndAPhasingMorphWalksThroughIt() {
        evmetec(3, "arms");
        for (int y = 0; y < 6; y++) level.m_7731_(new BlockPos(0, y, 2), Blocks.f_50069_.m_49966_(), 3);
        // Forward input stays at 1 for the rest of the test, so he keeps walking into the wall.
        kevin.f_20902_ = 1.0F; // walking forward into the wall
        game.server.tick(20);
        assertEquals(0.0, kevin.m_20186_());
        // The wall face is at z 2 and a player is 0.6 wide, so he stops at 2 - 0.3 = 1.7; 1.71
        // allows for rounding.
        assertTrue(kevin.m_20189_() <= 1.71);

        absorb("spider");
        // The 55 ticks inside absorb are enough for spider arms to climb past y 3.
        assertTrue(kevin.m_20186_() > 3.0, "climbed");
        press("purge_dna");
        kevin.m_6021_(0.5, 0, 0.5);
        // Motion zeroed so nothing left from climbing moves him.
        kevin.m_20256_(Vec3.f_82478_);
        press("target_whole");
        absorb("vex");
        // With the whole body on vex DNA he walks through the column at z 2 and past z 3.
        assertTrue(kevin.m_20189_() > 3.0, "phased through");
    }
}
