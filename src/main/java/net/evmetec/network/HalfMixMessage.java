/*
 * Checks a client request to combine two alien halves and, if it passes, applies the hybrid form
 * on the server. The checks run in a fixed order: the player must be an Osmosian, the two ids must
 * be different halves whose bases have a half, DNA mastery must be high enough, and both base
 * aliens must be unlocked. Only the mastery and unlock failures tell the player why; the other
 * failures drop the request silently. A current mutant form starts the mutant struggle instead of
 * mixing. Otherwise the morph is cleared, the sanitized mix is requested, and a sound and a green
 * confirmation follow.
 */
package net.evmetec.network;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.evmetec.alien.AlienForms;
import net.evmetec.alien.HalfMix;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MutantStruggle;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.evmetec.power.ability.AlienFormAbility;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;

/**
 * Client -> server: mix two alien halves into one hybrid form. The requested parts are
 * sanitized server-side through {@link HalfMix}.
 */
public class HalfMixMessage extends MessageC2S {

    /**
     * All three strings come from the client; parts in particular is only made usable by
     * HalfMix.sanitize before it reaches AlienForms.
     */
    private final String first, second, parts;

    public HalfMixMessage(String first, String second, String parts) {
        this.first = first; this.second = second; this.parts = parts;
    }

    /**
     * Reads the strings in the same order and with the same length caps (64, 64, 512) that toBytes
     * writes, so the two methods must change together.
     */
    public HalfMixMessage(FriendlyByteBuf buf) {
        this.first = buf.m_130136_(64); this.second = buf.m_130136_(64); this.parts = buf.m_130136_(512);
    }

    @Override public MessageType getType() { return EvmetecNetwork.HALF_MIX; }

    @Override public void toBytes(FriendlyByteBuf buf) {
        buf.m_130072_(this.first, 64); buf.m_130072_(this.second, 64); buf.m_130072_(this.parts, 512);
    }

    @Override public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        if (player == null) return;
        // Every check and state change below runs inside the task passed to f_8924_.execute, not
        // directly in handle.
        player.f_8924_.execute(() -> {
            if (!Osmosians.is(player) || player.m_5833_()) return;
            // Only two *different* alien halves can be mixed.
            if (!AlienForms.isHalf(this.first) || !AlienForms.isHalf(this.second) || this.first.equals(this.second)) return;
            // A half id alone is not enough: for example, "half_x" passes isHalf, but the request
            // is still dropped unless AlienFormAbility.hasHalf accepts base x.
            if (!AlienFormAbility.hasHalf(AlienForms.base(this.first)) || !AlienFormAbility.hasHalf(AlienForms.base(this.second))) return;
            // Requires DNA mastery level 3.
            if (Mastery.level(player, Mastery.Power.DNA) < Mastery.HALF_ALIEN_DNA_LEVEL) {
                player.m_5661_(Component.m_237110_("message.evmetec.mastery_needed",
                        Component.m_237110_("mastery.evmetec.level_title", Mastery.Power.DNA.displayName(), Mastery.HALF_ALIEN_DNA_LEVEL))
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            // Both base aliens must be unlocked.
            if (!EvmetecProperties.isAlienUnlocked(player, AlienForms.base(this.first))
                    || !EvmetecProperties.isAlienUnlocked(player, AlienForms.base(this.second))) {
                player.m_5661_(Component.m_237115_("message.evmetec.alien_locked")
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            // Leaving a mutant form starts the mutant struggle unless the player is free of it.
            if (AlienForms.isMutantForm(EvmetecProperties.getAlien(player)) && !MutantStruggle.free(player)) {
                // The struggle starts with the first half as its target, and second and parts are
                // discarded.
                MutantStruggle.begin(player, this.first);
                return;
            }
            if (AlienFormAbility.blockedByAnimalDna(player)) return;
            // Drop any morphed form first.
            EvmetecProperties.setMorphed(player, false);
            // The morph flag is cleared before the mix is requested, and parts is checked against
            // the two ids before it is used.
            AlienForms.requestMix(player, this.first, this.second, HalfMix.sanitize(this.first, this.second, this.parts));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 0.6F, 1.6F);
            // The message builds translation keys from the raw ids, giving "alien.evmetec." plus
            // each half id.
            player.m_5661_(Component.m_237110_("message.evmetec.half_mix_done",
                    Component.m_237115_("alien.evmetec." + this.first), Component.m_237115_("alien.evmetec." + this.second))
                    .m_130940_(ChatFormatting.GREEN), true);
        });
    }
}
