/*
 * Checks the periodic advancement award. evmetec() adds a player holding the Evmetec power, and
 * mastery levels and unlocked aliens are set directly. After server ticks, earned() lists the id
 * paths of the advancements that player has completed, sorted so the list comparison does not
 * depend on order.
 */
package net.evmetec.mastery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.evmetec.TestGame;
import net.evmetec.alien.AlienForms;
import net.evmetec.mastery.Mastery.Power;
import net.evmetec.material.EvmetecProperties;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J7: the 40-tick check awards an Evmetec the advancements (criterion "done") its progress qualifies for. */
class EvmetecAdvancementsTest {

    private final TestGame game = new TestGame();

    private List<String> earned(ServerPlayer player) {
        // Checks each loaded advancement's progress for the player and keeps only the done ones.
        return game.server.advancements.advancements.values().stream().filter(a -> player.m_8960_().m_135996_(a).m_8193_())
                .map(a -> a.id.m_135815_()).sorted().toList();
    }

    private ServerPlayer evmetec(String name) {
        ServerPlayer player = game.server.addPlayer(name);
        SuperpowerUtil.addSuperpower(player, TestGame.EVMETEC);
        return player;
    }

    @Test
    void aMasteredEvmetecEarnsTheMasteryAdvancements() {
        ServerPlayer ben = game.player, kevin = evmetec("Kevin11");
        for (Power power : Power.values()) { Mastery.setLevel(kevin, power, 5); Mastery.setLevel(ben, power, 5); }
        game.server.tick(40);
        assertEquals(List.of("dna_master", "energy_master", "evmetec_master", "matter_master", "root"), earned(kevin));
        // game.player has the same levels but never the power, so it earns nothing.
        assertEquals(List.of(), earned(ben), "checked: not an Evmetec");
    }

    @Test
    void eachAdvancementWaitsForItsOwnCondition() {
        ServerPlayer energy = evmetec("Energy"), dna = evmetec("Dna"), aliens = evmetec("Aliens");
        Mastery.setLevel(energy, Power.ENERGY, 5);
        Mastery.setLevel(dna, Power.DNA, 5);
        EvmetecProperties.unlockAlien(dna, "mob_mutant");
        for (String alien : AlienForms.ALIENS) EvmetecProperties.unlockAlien(aliens, alien);
        game.server.tick(39);
        assertEquals(List.of(), earned(energy), "only every 40 ticks");
        game.server.tick(1);
        assertEquals(List.of("energy_master", "root"), earned(energy));
        // DNA 5 without Energy 5 gives no dna_master, while the unlocked mob_mutant earns its own
        // advancement.
        assertEquals(List.of("mob_mutant", "root"), earned(dna), "DNA 5 counts only once Energy 5 unlocks it");
        // Unlocking every alien in AlienForms.ALIENS earns both all_aliens and mutant_kevin.
        assertEquals(List.of("all_aliens", "mutant_kevin", "root"), earned(aliens));
    }
}
