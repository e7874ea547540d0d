/*
 * Runs /evmetec mastery lines through the server's dispatcher from a permission-level-2 source for
 * the game's player. Each test checks the return value, which counts the players affected, and the
 * success and failure messages collected on the source. With Gwen added, "@a" selects two players.
 * Fresh fields per test mean both players start at level 1.
 */
package net.evmetec.mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery.Power;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** J5: /evmetec mastery run from a command line, through the dispatcher the mod registers its command on. */
class MasteryCommandTest {

    private final TestGame game = new TestGame();
    private final ServerPlayer gwen = game.server.addPlayer("Gwen");
    private final CommandSourceStack op = new CommandSourceStack(game.server, game.player, 2);

    private int run(CommandSourceStack source, String line) { return game.server.runCommand(source, line); }

    /**
     * Compares the message's translation key rather than its rendered text.
     */
    private static String key(Object component) { return ((MutableComponent) component).key; }

    @Test
    void setAddAndGetForSeveralPlayers() {
        assertEquals(2, run(op, "/evmetec mastery @a set energy 5"));
        assertEquals("commands.evmetec.mastery.set", key(op.successes.get(0)));
        assertEquals(1, run(op, "/evmetec mastery Gwen add dna 1050"));
        assertEquals(5, Mastery.level(game.player, Power.ENERGY));
        // Adding 1050 dna xp to a level 1 player reaches DNA level 3.
        assertEquals(3, Mastery.level(gwen, Power.DNA));
        assertEquals(1, Mastery.level(game.player, Power.DNA));

        // Successes 0 and 1 are the set and add messages, so the two get lines land at indexes 2
        // and 3.
        assertEquals(2, run(op, "/evmetec mastery @a get"));
        assertTrue(op.successes.get(2).getString().startsWith("Kevin: Evmetec Level 6/15 | Matter 1 (0 xp) [locked] | DNA 1 (0 xp) | Energy 5 (5550 xp)"),
                op.successes.get(2).getString());
        assertTrue(op.successes.get(3).getString().startsWith("Gwen: Evmetec Level 8/15"), op.successes.get(3).getString());

        assertEquals(0, run(op, "/evmetec mastery @s set fire 3"), "checked: unknown power");
        assertEquals("commands.evmetec.mastery.unknown", key(op.failures.get(0)));
        // An unknown power on set is reported by translation key, while add with "all" fails with
        // a literal text.
        assertEquals(0, run(op, "/evmetec mastery @s add all 10"), "add takes no 'all'");
        assertEquals("Unknown power: all", op.failures.get(1).getString());
    }

    @Test
    void dispatcherRefusesBadLevelsAndPlayersWithoutPermission() {
        assertEquals(0, run(op, "/evmetec mastery @a set dna 6"));
        // The dispatcher bounds the level argument to at most 5 before the command runs, and 0 is
        // refused as well.
        assertEquals("Integer must not be more than 5, found 6", op.failures.get(0).getString());
        assertEquals(0, run(op, "/evmetec mastery @a set dna 0"));

        CommandSourceStack player = new CommandSourceStack(game.server, gwen, 0);
        // A permission-level-0 source does not get the command at all, so the dispatcher calls it
        // unknown and Gwen stays at level 1.
        assertEquals(0, run(player, "/evmetec mastery @s set energy 5"));
        assertTrue(player.failures.get(0).getString().startsWith("Unknown or incomplete command"));
        assertEquals(1, Mastery.level(gwen, Power.ENERGY));
    }
}
