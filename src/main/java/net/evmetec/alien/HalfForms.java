package net.evmetec.alien;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Effects of the half forms: half Pyronite sets what it hits on fire and never
 * burns itself; half Piscciss Volann never runs out of air.
 */
public class HalfForms {

    public static void init() {
        // Pyronite half mode: a direct (non-fire) hit sets the target on fire,
        // unless the attacker hit itself.
        LivingEntityEvents.HURT.register((target, source, amount) -> {
            Entity attacker = source.m_7640_();
            if (attacker instanceof LivingEntity le && source.m_7640_() == source.m_7639_()
                    && EvmetecProperties.hasForm(le, AlienForms.HALF_PYRONITE)
                    && !source.m_269533_(DamageTypeTags.f_268745_) // skip fire damage
                    && target != le) {
                target.m_20254_(4);
            }
            return EventResult.pass();
        });
    }

    /** Per-tick upkeep while a half form is active. */
    public static void serverTick(ServerPlayer player, String form) {
        if (EvmetecProperties.hasForm(player, AlienForms.HALF_PISCCISS_VOLANN)
                && player.m_20146_() < player.m_6062_()) {
            player.m_20301_(player.m_6062_());
        }
        if (EvmetecProperties.hasForm(player, AlienForms.HALF_PYRONITE)) {
            player.m_20095_(); // never burns
            if (player.f_19797_ % 2 == 0) MutantPowers.light(player); // light around the player
        }
    }
}
