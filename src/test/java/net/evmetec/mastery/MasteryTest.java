/*
 * Drives Mastery through its static calls on a fresh test player and checks four rules: the xp
 * threshold of each level, the xp cap at level 5, the Energy to DNA to Matter unlock chain, and
 * the Evmetec level as a sum over the unlocked Evmetec powers. Announcements are checked two ways:
 * title and subtitle packets recorded in player.f_8906_.sent, and chat lines collected in
 * player.received.
 */
package net.evmetec.mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.evmetec.TestGame;
import net.evmetec.mastery.Mastery.Power;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** J6: mastery progression, and the rules it rests on (thresholds, unlock chain, Evmetec level). */
class MasteryTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from its own fresh
     * player.
     */
    private final ServerPlayer player = new TestGame().player;

    /**
     * Flattens the received chat to plain strings so assertions can use contains; the same list
     * doubles as the failure message.
     */
    private List<String> chat() { return player.received.stream().map(Component::getString).toList(); }

    @Test
    void xpRaisesLevelsUnlocksTheNextPowerAndAnnouncesIt() {
        // 1050 is exactly the level 3 threshold, so this call announces levels 2 and 3; the next
        // call reaches 5550 and announces 4 and 5.
        Mastery.addXp(player, Power.ENERGY, 1050);
        Mastery.addXp(player, Power.ENERGY, 4500);
        assertEquals(List.of("Energy Mastery 2", "Energy Mastery 3", "Energy Mastery 4", "Energy Mastery 5"), player.f_8906_.sent.stream()
                .filter(p -> p instanceof ClientboundSetTitleTextPacket).map(p -> ((ClientboundSetTitleTextPacket) p).text().getString()).toList());
        // At Energy 3, with DNA and Matter still locked, the Evmetec level is 3, so the subtitle
        // reads 3/15.
        assertTrue(player.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSetSubtitleTextPacket s && s.text().getString().equals("Evmetec Level 3/15")));
        assertTrue(chat().contains("✦ Energy Mastery 3/5 - charge and drain creepers; holds " + EnergyMastery.capacity(3) + " energy"), chat().toString());
        assertTrue(chat().contains("✦ DNA Absorption unlocked! Pick it with the Absorb Mode ability."), chat().toString());
        // Energy 5 unlocks DNA, but Matter still waits for DNA 5.
        assertTrue(Mastery.unlocked(player, Power.DNA));
        assertFalse(Mastery.unlocked(player, Power.MATTER));

        // 5550, the level 5 threshold, is reached in one call now that DNA is unlocked.
        Mastery.addXp(player, Power.DNA, 5550);
        assertEquals(5, Mastery.level(player, Power.DNA));
        assertTrue(Mastery.unlocked(player, Power.MATTER));
        assertTrue(chat().contains("✦ Matter Absorption unlocked! Pick it with the Absorb Mode ability."), chat().toString());
    }

    @Test
    void levelsStartAtTheirThresholdsAndXpCapsAtMastery() {
        // Pairs of xp and expected level: each threshold, the value one below it, and an xp far
        // past the top.
        int[][] xpToLevel = {{0, 1}, {299, 1}, {300, 2}, {1049, 2}, {1050, 3}, {2549, 3}, {2550, 4}, {5549, 4}, {5550, 5}, {90000, 5}};
        for (int[] c : xpToLevel) assertEquals(c[1], Mastery.levelFor(c[0]), "xp " + c[0]);
        // 9000 is cut to 5550 and the extra 10 is dropped as well; levels 2 to 5 give four titles,
        // and the second call repeats none.
        Mastery.addXp(player, Power.ENERGY, 9000);
        Mastery.addXp(player, Power.ENERGY, 10);
        assertEquals(5550, Mastery.xp(player, Power.ENERGY));
        assertEquals(4, player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSetTitleTextPacket).count(), "each level announced once");
    }

    @Test
    void energyUnlocksDnaAndDnaUnlocksMatterAndLockedPowersEarnNoXp() {
        assertTrue(Mastery.unlocked(player, Power.ENERGY) && Mastery.unlocked(player, Power.MUTANT) && Mastery.unlocked(player, Power.MOB_MUTANT));
        assertFalse(Mastery.unlocked(player, Power.DNA));
        Mastery.addXp(player, Power.DNA, 500);
        assertEquals(0, Mastery.xp(player, Power.DNA), "locked: no xp");
        // The extra true bypasses the lock, which is the path the assertion message ties to the
        // command.
        Mastery.addXp(player, Power.DNA, 500, true);
        assertEquals(500, Mastery.xp(player, Power.DNA), "forced by the command");

        // Energy 4 is not enough, because DNA unlocks only at Energy 5.
        Mastery.setLevel(player, Power.ENERGY, 4);
        assertFalse(Mastery.unlocked(player, Power.DNA));
        Mastery.setLevel(player, Power.ENERGY, 5);
        Mastery.setLevel(player, Power.DNA, 4);
        assertTrue(Mastery.unlocked(player, Power.DNA));
        assertFalse(Mastery.unlocked(player, Power.MATTER));
        Mastery.setLevel(player, Power.DNA, 5);
        assertTrue(Mastery.unlocked(player, Power.MATTER));
        // Dropping Energy relocks DNA, and Matter with it, even though DNA stays at 5.
        Mastery.setLevel(player, Power.ENERGY, 1);
        assertFalse(Mastery.unlocked(player, Power.MATTER), "Matter needs DNA unlocked too");
    }

    @Test
    void evmetecLevelSumsTheUnlockedEvmetecPowers() {
        assertEquals(1, Mastery.evmetecLevel(player));
        // Matter keeps its stored level 3 while locked, and it only counts later.
        Mastery.setLevel(player, Power.MATTER, 3);
        Mastery.setLevel(player, Power.MUTANT, 5);
        assertEquals(1, Mastery.evmetecLevel(player), "locked Matter and the mutant lines don't count");
        Mastery.setLevel(player, Power.ENERGY, 5);
        // Energy 5 plus DNA at its starting level 1 gives 6.
        assertEquals(6, Mastery.evmetecLevel(player), "DNA counts once unlocked");
        Mastery.setLevel(player, Power.DNA, 5);
        // 5 + 5 + Matter's kept 3, now unlocked by DNA 5, gives 13.
        assertEquals(13, Mastery.evmetecLevel(player));
        Mastery.setLevel(player, Power.MATTER, 4);
        // The added 3000 xp lifts Matter from 4 to 5, and three powers at 5 make the maximum of
        // 15.
        Mastery.addXp(player, Power.MATTER, 3000);
        assertEquals(15, Mastery.evmetecLevel(player));
        assertTrue(chat().contains("✦ Evmetec Level 15 reached! Every power is mastered."), chat().toString());
    }
}
