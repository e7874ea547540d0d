/*
 * Carries a matter power name from the client and, on the server, selects it for the sender only
 * when it passes every check on the player's state and progress. The name is capped at 32
 * characters when written and read, and the selection runs through the player's executor.
 */
package net.evmetec.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.matterpower.MatterPowers;
import net.evmetec.power.Osmosians;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;

public class SelectMatterPowerMessage extends MessageC2S {

    private final String power;

    public SelectMatterPowerMessage(String power) {
        this.power = power;
    }

    public SelectMatterPowerMessage(FriendlyByteBuf buf) {
        // The 32-character cap matches the one used in toBytes; both must change together.
        this.power = buf.m_130136_(32);
    }

    @Override
    public MessageType getType() { return EvmetecNetwork.SELECT_MATTER_POWER; }

    @Override
    public void toBytes(FriendlyByteBuf buf) { buf.m_130072_(this.power, 32); }

    @Override
    public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        if (player == null) return;

        final String power = this.power;
        player.f_8924_.execute(() -> {
            // Only accept choices that are valid options gated by real progress — never trust the client.
            if (Osmosians.is(player)
                    && MatterPowers.OPTIONS.containsValue(power)
                    && Mastery.unlocked(player, Mastery.Power.MATTER)
                    && MatterMastery.level(player) >= MatterPowers.levelFor(power)
                    && !EvmetecProperties.isAlien(player)) {
                // All five conditions must hold, including a matter mastery level at least the one
                // MatterPowers.levelFor gives for this name; if any fails the request is dropped
                // with no reply to the client.
                MatterPowers.select(player, power);
            }
        });
    }
}
