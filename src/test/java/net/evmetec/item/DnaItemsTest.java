/*
 * Drives the three DNA items through the server-side use path. Each use() call puts a new one-item
 * stack in the main hand, uses it and returns that stack. A test can then tell a consumed item
 * from a refused one by the stack, and read the reason from the last message key. State is set up
 * directly: the mutation grants the Evmetec power, while matter parts and mastery xp are written
 * into the properties. The sequencer or a shard then acts on that state.
 */
package net.evmetec.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evmetec.TestGame;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J1-J3: the DNA mutation, the DNA sequencer and the DNA shards, used by a player. */
class DnaItemsTest {

    /** Uses a new stack of the item from the main hand; returns what is left of it. */
    private static ItemStack use(ServerPlayer player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        // The held stack itself is returned, so whatever the use did to it is visible to the
        // caller.
        return stack;
    }

    @Test
    void dnaMutationGrantsTheEvmetecPowerOnce() {
        TestGame game = new TestGame();
        assertTrue(use(game.player, EvmetecItems.DNA_MUTATION.get()).m_41619_(), "used up");
        assertEquals("message.evmetec.mutation_done", TestGame.lastTold(game.player));
        assertTrue(SuperpowerUtil.hasSuperpower(game.player, TestGame.EVMETEC));
        game.server.tick();
        // The tick carries the new power over to the client side, whose player must hold it too.
        assertTrue(SuperpowerUtil.hasSuperpower(Minecraft.m_91087_().f_91074_, TestGame.EVMETEC), "the client's player holds it too");

        // A second mutation is refused and the item is kept.
        assertEquals(1, use(game.player, EvmetecItems.DNA_MUTATION.get()).m_41613_());
        assertEquals("message.evmetec.mutation_already", TestGame.lastTold(game.player));

        ServerPlayer watchWearer = new TestGame().player;
        // A player holding the alienevo prototype_omnitrix power cannot take the mutation: the
        // item stays and no Evmetec power is added.
        SuperpowerUtil.addSuperpower(watchWearer, new ResourceLocation("alienevo", "prototype_omnitrix"));
        assertEquals(1, use(watchWearer, EvmetecItems.DNA_MUTATION.get()).m_41613_());
        assertEquals("message.evmetec.mutation_omnitrix", TestGame.lastTold(watchWearer));
        assertFalse(SuperpowerUtil.hasSuperpower(watchWearer, TestGame.EVMETEC));
    }

    @Test
    void dnaSequencerTakesThePowerAndTheMatterAway() {
        TestGame game = new TestGame();
        assertEquals(1, use(game.player, EvmetecItems.DNA_SEQUENCER.get()).m_41613_());
        assertEquals("message.evmetec.sequencer_not_evmetec", TestGame.lastTold(game.player));

        use(game.player, EvmetecItems.DNA_MUTATION.get());
        // Filling only the first of the six part slots, with stone, is enough for Osmosians.is to
        // be true after the next tick.
        EvmetecProperties.setParts(game.player, new Block[]{Blocks.f_50069_, null, null, null, null, null});
        game.server.tick();
        assertTrue(Osmosians.is(game.player));

        assertTrue(use(game.player, EvmetecItems.DNA_SEQUENCER.get()).m_41619_());
        assertEquals("message.evmetec.sequencer_done", TestGame.lastTold(game.player));
        assertFalse(SuperpowerUtil.hasSuperpower(game.player, TestGame.EVMETEC));
        assertFalse(EvmetecProperties.hasMatter(game.player));
        // No tick runs between the use and this check, so the sequencer itself must clear the
        // Osmosian state.
        assertFalse(Osmosians.is(game.player), "matter_traits had its last tick");
    }

    @Test
    void dnaShardUnlocksItsAlienFromDnaMasteryThree() {
        TestGame game = new TestGame();
        Item pyronite = EvmetecItems.DNA_SHARDS.get(0).get();
        use(game.player, EvmetecItems.DNA_MUTATION.get());
        EvmetecProperties.setMasteryXp(game.player, "energy", 5550);
        // 1049 dna xp is one short of the 1050 that MasteryCommandTest shows as DNA level 3, so
        // the shard is refused; 5550 energy xp is what that test reports for Energy 5.
        EvmetecProperties.setMasteryXp(game.player, "dna", 1049);
        assertEquals(1, use(game.player, pyronite).m_41613_());
        assertEquals("message.evmetec.mastery_needed_for", TestGame.lastTold(game.player));

        EvmetecProperties.setMasteryXp(game.player, "dna", 2550);
        assertTrue(use(game.player, pyronite).m_41619_());
        assertEquals("message.evmetec.alien_unlocked", TestGame.lastTold(game.player));
        assertTrue(EvmetecProperties.isAlienUnlocked(game.player, "pyronite"));
        // Unlocking adds 30 dna xp: 2550 + 30 = 2580.
        assertEquals(2580, EvmetecProperties.getMasteryXp(game.player, "dna"));

        // A shard whose alien is already unlocked is kept.
        assertEquals(1, use(game.player, pyronite).m_41613_());
        assertEquals("message.evmetec.alien_already_unlocked", TestGame.lastTold(game.player));
    }
}
