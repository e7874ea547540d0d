package net.evmetec.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evmetec.TestGame;
import net.evmetec.form.MatterForm;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.QuickActionMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.client.AbilityKeys;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.AnimationTimerAbility;
import org.junit.jupiter.api.Test;

/** J4 (the Osmosian mark that key messages need) and the rules of the Palladium stand-in that the jobs rest on. */
class PalladiumPowerTest {

    private static TestGame evmetec() {
        TestGame game = new TestGame();
        SuperpowerUtil.addSuperpower(game.player, TestGame.EVMETEC);
        return game;
    }

    @Test
    void matterTraitsMarksTheHolderSoItsKeyMessagesAreHandled() {
        TestGame game = evmetec();
        new QuickActionMessage(QuickActionMessage.TOGGLE_ABSORB).send();
        assertEquals(null, TestGame.lastTold(game.player), "not an Osmosian before matter_traits ticked");

        game.server.tick();
        assertTrue(Osmosians.is(game.player));
        assertTrue(Osmosians.is(Minecraft.m_91087_().f_91074_), "the client's player is marked by its copy of matter_traits");
        new QuickActionMessage(QuickActionMessage.TOGGLE_ABSORB).send();
        assertEquals("message.evmetec.mode_set", TestGame.lastTold(game.player));
        assertEquals(AbsorbMode.NONE, EvmetecProperties.getMode(game.player));
    }

    @Test
    void abilitiesFollowTheirKeysAndConditionsEachTick() {
        TestGame game = evmetec();
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        game.server.tick();

        // an action key: on for the one tick after the press (its firstTick acts once), as the client's player sees too
        AbilityKeys.press(TestGame.EVMETEC, "mode_none");
        assertFalse(AbilityUtil.isEnabled(game.player, TestGame.EVMETEC, "mode_none"));
        game.server.tick();
        assertEquals(AbsorbMode.NONE, EvmetecProperties.getMode(game.player));
        assertTrue(AbilityUtil.isEnabled(client, TestGame.EVMETEC, "mode_none"));
        game.server.tick();
        assertFalse(AbilityUtil.isEnabled(game.player, TestGame.EVMETEC, "mode_none"));

        // unlocking conditions keep a pressed ability off: no matter on the arm, no mace
        AbilityKeys.press(TestGame.EVMETEC, "form_mace");
        game.server.tick();
        assertFalse(AbilityUtil.isEnabled(game.player, TestGame.EVMETEC, "form_mace"));
        assertEquals(MatterForm.NONE, EvmetecProperties.getForm(game.player));

        // a toggle key flips its ability on and off
        EvmetecProperties.setAlien(game.player, "mutant");
        AbilityKeys.press(TestGame.EVMETEC, "mutant_battle_mode");
        game.server.tick(3);
        assertTrue(AbilityUtil.isEnabled(game.player, TestGame.EVMETEC, "mutant_battle_mode"));
        AbilityKeys.press(TestGame.EVMETEC, "mutant_battle_mode");
        game.server.tick();
        assertFalse(AbilityUtil.isEnabled(game.player, TestGame.EVMETEC, "mutant_battle_mode"));

        // a condition read every tick: the half toggle runs the ball timer up to its max and back down
        EvmetecProperties.setHalfToggle(game.player, "half_arburian_pelarota", true);
        game.server.tick(5);
        AbilityInstance ball = AbilityUtil.getInstance(client, TestGame.EVMETEC, "half_ball");
        assertTrue(ball.isEnabled());
        assertEquals(3, ball.getProperty(AnimationTimerAbility.VALUE));
        EvmetecProperties.setHalfToggle(game.player, "half_arburian_pelarota", false);
        game.server.tick();
        assertFalse(ball.isEnabled());
        assertEquals(2, ball.getProperty(AnimationTimerAbility.VALUE));
    }

    @Test
    void propertiesAreSavedWithTheEntityAndTheSyncedOnesReachTheClient() {
        TestGame game = new TestGame();
        EvmetecProperties.setEnergy(game.player, 1234);
        EvmetecProperties.setHandStash(game.player, "stashed");
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        assertEquals(1234, EvmetecProperties.getEnergy(client));
        assertEquals("", EvmetecProperties.getHandStash(client), "a property without sync stays on the server");

        CompoundTag saved = game.player.m_20240_(new CompoundTag());
        saved.m_128473_("UUID");
        ServerPlayer loaded = game.server.addPlayer("Gwen");
        loaded.m_20258_(saved);
        assertEquals(1234, EvmetecProperties.getEnergy(loaded));
        assertEquals("stashed", EvmetecProperties.getHandStash(loaded));
    }
}
