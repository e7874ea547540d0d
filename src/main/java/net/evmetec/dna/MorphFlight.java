/*
 * Keeps the server-side flight state of players in step with their DNA. On each living-entity
 * tick, a server player should fly when the morph type or any DNA part is in the
 * evmetec:morph_flight tag and DnaMastery allows powers. EvmetecProperties records whether this
 * class granted flight, so only a change toggles the ability flags and sends an update. A flag
 * cleared elsewhere is restored while flight is still due.
 */
package net.evmetec.dna;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladiumcore.event.LivingEntityEvents;

public class MorphFlight {
    public static final TagKey<EntityType<?>> FLYING = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("evmetec", "morph_flight"));

    /**
     * Returns true as soon as one non-null DNA part is in FLYING, and false when there are no
     * parts.
     */
    public static boolean hasFlyingDna(Entity player) {
        for (var type : EvmetecProperties.getDnaParts(player)) {
            if (type != null && type.m_204039_(FLYING)) {
                return true;
            }
        }
        return false;
    }

    public static void init() {
        LivingEntityEvents.TICK.register(entity -> {
            if (entity instanceof ServerPlayer player) {
                var morph = MorphSize.morphType(player);
                // Because && binds before ||, this reads as (morph in FLYING, or a flying part)
                // and powers allowed.
                var shouldFly = (morph != null && morph.m_204039_(FLYING) || hasFlyingDna(player)) && DnaMastery.powersAllowed(player);
                var granted = EvmetecProperties.hasMorphFlight(player);
                if (shouldFly && !granted) {
                    EvmetecProperties.setMorphFlight(player, true);
                    // The update is sent only when the flag actually changes.
                    if (!player.m_150110_().f_35936_) {
                        player.m_150110_().f_35936_ = true;
                        player.m_6885_();
                    }
                } else if (!shouldFly && granted) {
                    EvmetecProperties.setMorphFlight(player, false);
                    // Revoking leaves the ability flags untouched while m_7500_ or m_5833_ holds;
                    // otherwise both flags are cleared.
                    if (!player.m_7500_() && !player.m_5833_()) {
                        player.m_150110_().f_35936_ = false;
                        player.m_150110_().f_35935_ = false;
                        player.m_6885_();
                    }
                } else if (shouldFly && !player.m_150110_().f_35936_) {
                    player.m_150110_().f_35936_ = true;
                    player.m_6885_();
                }
                // The player counts as DNA-flying only while flight is due, f_35935_ is set and
                // the player is not morphed.
                EvmetecProperties.setDnaFlying(player, shouldFly && player.m_150110_().f_35935_ && !EvmetecProperties.isMorphed(player));
            }
        });
    }
}
