/*
 * Unlocks the mob mutant by absorbing each mob in MobMutant.MOBS in DNA mode, switches into it and
 * fires each of its mob moves, checking their effects and the running mob mutant mastery XP. The
 * bone arrow is driven through MutantAttackMessage as a left click would send it, with its rate
 * cap, its lifetime in a wall and its on-off toggle.
 */
package net.evmetec.alien;

import static net.evmetec.alien.Aliens.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.evmetec.TestGame;
import net.evmetec.client.MutantMoveAnimations;
import net.evmetec.entity.BoneArrow;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MutantAttackMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityUtil;
import org.junit.jupiter.api.Test;

/** J31: the mob mutant, unlocked by eight mob DNAs, its mob powers and its bone arrow. */
class MobMutantTest {

    /**
     * DNA mastery 5 is the level the mutant form needs.
     */
    private final TestGame game = Aliens.evmetec(5);
    private final ServerPlayer kevin = game.player;

    private int xp() { return Mastery.xp(kevin, Mastery.Power.MOB_MUTANT); }

    private <T> List<T> all(Class<T> type) { return game.server.overworld.entities.stream().filter(type::isInstance).map(type::cast).toList(); }

    @Test
    void eightMobDnasUnlockTheMobMutantWithItsPowers() {
        press(game, "mode_dna");
        // Each mob is spawned two blocks off and absorbed through an interaction, and 21 ticks
        // pass before the next mob so one absorption can finish first.
        for (String id : MobMutant.MOBS) {
            @SuppressWarnings("unchecked")
            EntityType<? extends Mob> type = (EntityType<? extends Mob>) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id));
            Mob mob = Aliens.mob(game, type, 0, 0, 2);
            kevin.f_8941_.interact(mob, InteractionHand.MAIN_HAND);
            mob.m_146870_();
            game.server.tick(21);
        }
        assertTrue(TestGame.told(kevin).contains("message.evmetec.mob_mutant_unlocked"));
        // The absorbed mob DNA is purged first, since the gate test shows body DNA refuses alien
        // forms; the extra tick lets the form land.
        press(game, "purge_dna");
        press(game, "alien_mob_mutant");
        game.server.tick();
        assertEquals("mob_mutant", EvmetecProperties.getAlien(kevin));

        Mob spider = Aliens.mob(game, EntityType.f_20479_, 0, 0, 2);
        press(game, "mob_mutant_golem"); // the slam hurts and throws up what is close ahead
        assertEquals(6, spider.m_21223_(), 1e-6);
        assertTrue(spider.m_20186_() > 1, "thrown up");
        // XP adds up move by move: 4 + 3 = 7 after the slam, 8 more for the blast makes 15, 3 for
        // the volley makes 18, 2 for the bone arrow makes 20 and 3 for the blink makes 23.
        assertEquals(7, xp(), "4 for the slam, 3 for the mutant's hit");
        assertTrue(MutantMoveAnimations.timer(Minecraft.m_91087_().f_91074_, "mob_mutant_golem", 1) > 0, "the held key runs the slam's pose");
        press(game, "mob_mutant_creeper"); // the blast
        assertFalse(spider.m_6084_());
        assertEquals(15, xp());
        press(game, "mob_mutant_blaze");
        assertEquals(3, all(SmallFireball.class).size());
        assertEquals("Blaze Volley", AbilityUtil.getInstance(kevin, TestGame.EVMETEC, "mob_mutant_blaze").getProperty(Ability.TITLE).getString());
        assertEquals(18, xp());

        // A four-block column at x 0, z 8 gives the bone arrow and the ender blink a wall to hit.
        for (int y = 0; y < 4; y++) game.server.overworld.m_7731_(new BlockPos(0, y, 8), Blocks.f_50069_.m_49966_(), 3);
        new MutantAttackMessage(MutantAttackMessage.BONE_ARROW).send(); // a left click with empty hands
        // Both sends are handled in the same two ticks, so the second falls inside the cap and
        // only one arrow exists.
        new MutantAttackMessage(MutantAttackMessage.BONE_ARROW).send(); // within its 12-tick cap
        game.server.tick(2);
        assertEquals(1, all(BoneArrow.class).size());
        assertEquals(AbstractArrow.Pickup.DISALLOWED, all(BoneArrow.class).get(0).f_36705_);
        assertEquals(20, xp());
        game.server.tick(50); // stuck in the wall for more than 40 ticks, it is gone
        assertTrue(all(BoneArrow.class).isEmpty());

        press(game, "mob_mutant_toggle_arrows"); // checked: arrows switched off
        new MutantAttackMessage(MutantAttackMessage.BONE_ARROW).send();
        game.server.tick(2);
        assertTrue(all(BoneArrow.class).isEmpty());

        kevin.m_6021_(0.5, 0, 0.5);
        press(game, "mob_mutant_ender"); // blinks to the wall in sight
        // Starting at z 0.5, the blink stops at 7.5, the block centre just short of the wall at z
        // 8.
        assertEquals(7.5, kevin.m_20189_(), 1e-6);
        assertEquals(23, xp());
        // The toggle pressed earlier is stored as the mob_arrows setting being off.
        assertFalse(EvmetecProperties.isMutantOn(kevin, "mob_arrows"));
    }
}
