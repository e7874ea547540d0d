/*
 * Grants the mod's advancements to server players who pass Osmosians.is, checking them once every
 * 40 ticks from a living-entity tick listener that init registers. On each pass, check compares
 * mastery levels and unlocked alien forms against their thresholds, and award completes any
 * matching evmetec advancement not yet done.
 */
package net.evmetec.mastery;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.evmetec.alien.AlienForms;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Awards the mod's advancements based on mastery levels and unlocked forms.
 */
public class EvmetecAdvancements {

    public static void init() {
        LivingEntityEvents.TICK.register((entity -> {
            // The modulo test on the player's tick counter runs the check on one tick in every 40
            // rather than every tick.
            if (!(entity instanceof ServerPlayer player) || player.f_19797_ % 40 != 0) return;
            if (!Osmosians.is(player)) return;
            check(player);
        }));
    }

    private static void check(ServerPlayer player) {
        award(player, "root");

        // ENERGY is judged by its level alone, while DNA and MATTER must also be unlocked.
        if (Mastery.level(player, Mastery.Power.ENERGY) >= Mastery.MAX_LEVEL) award(player, "energy_master");
        if (Mastery.unlocked(player, Mastery.Power.DNA) && Mastery.level(player, Mastery.Power.DNA) >= Mastery.MAX_LEVEL) award(player, "dna_master");
        if (Mastery.unlocked(player, Mastery.Power.MATTER) && Mastery.level(player, Mastery.Power.MATTER) >= Mastery.MAX_LEVEL) award(player, "matter_master");

        if (Mastery.evmetecLevel(player) >= Mastery.MAX_EVMETEC_LEVEL) award(player, "evmetec_master");

        if (EvmetecProperties.isAlienUnlocked(player, "mutant")) award(player, "mutant_kevin");
        if (EvmetecProperties.isAlienUnlocked(player, "mob_mutant")) award(player, "mob_mutant");

        boolean all = true;
        // Stops at the first locked form; an empty ALIENS list leaves all true.
        for (String alien : AlienForms.ALIENS) if (!EvmetecProperties.isAlienUnlocked(player, alien)) { all = false; break; }
        if (all) award(player, "all_aliens");
    }

    private static void award(ServerPlayer player, String key) {
        // A null result means no evmetec advancement with this key is loaded, so nothing is
        // granted.
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("evmetec", key));
        if (advancement != null && !player.m_8960_().m_135996_(advancement).m_8193_()) {
            // Awards the criterion named done, so each advancement definition needs a criterion
            // with that name.
            player.m_8960_().m_135988_(advancement, "done");
        }
    }
}
