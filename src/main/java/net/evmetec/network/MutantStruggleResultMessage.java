/*
 * Carries one boolean from client to server and, on arrival, passes it with the sending player to
 * MutantStruggle.finish.
 */
package net.evmetec.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.evmetec.mastery.MutantStruggle;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;

/** Client → server: reports whether the player won the mutant struggle. */
public class MutantStruggleResultMessage extends MessageC2S {
    private final boolean won;

    public MutantStruggleResultMessage(boolean won) {
        this.won = won;
    }

    /**
     * Reads the single boolean that toBytes writes, so the two must keep the same order and
     * format.
     */
    public MutantStruggleResultMessage(FriendlyByteBuf buf) {
        this.won = buf.readBoolean();
    }

    @Override
    public MessageType getType() {
        return EvmetecNetwork.MUTANT_STRUGGLE_RESULT;
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.won);
    }

    @Override
    public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        // With no player there is no one to apply the result to, so the message is dropped.
        if (player == null) return;
        // The finish call is queued through execute on f_8924_ instead of running directly inside
        // handle.
        player.f_8924_.execute(() -> MutantStruggle.finish(player, this.won));
    }
}
