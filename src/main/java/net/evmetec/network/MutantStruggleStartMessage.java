/*
 * Carries one int from the server to the client, which passes it to MutantStruggleScreen.open when
 * the message arrives. The buffer constructor and toBytes handle that single value with matching
 * write and read calls, so the two must stay in step.
 */
package net.evmetec.network;

import net.minecraft.network.FriendlyByteBuf;
import net.evmetec.client.MutantStruggleScreen;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageS2C;
import net.threetag.palladiumcore.network.MessageType;

/** Server → client: open the mutant struggle screen at the given level. */
public class MutantStruggleStartMessage extends MessageS2C {
    private final int level;

    public MutantStruggleStartMessage(int level) {
        this.level = level;
    }

    public MutantStruggleStartMessage(FriendlyByteBuf buf) {
        this.level = buf.m_130242_();
    }

    @Override
    public MessageType getType() {
        return EvmetecNetwork.MUTANT_STRUGGLE_START;
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(this.level);
    }

    @Override
    public void handle(MessageContext context) {
        // No player, thread or range check happens here; the value goes to the screen exactly as
        // received.
        MutantStruggleScreen.open(this.level);
    }
}
