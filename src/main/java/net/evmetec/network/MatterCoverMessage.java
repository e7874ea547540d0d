package net.evmetec.network;

import net.minecraft.network.FriendlyByteBuf;
import net.evmetec.client.MatterCovers;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageS2C;
import net.threetag.palladiumcore.network.MessageType;

/**
 * Server -> client: show a matter cover on an entity.
 *
 * {@code block} is the block id used for the cover; {@code ticks} is how long the effect runs.
 */
public class MatterCoverMessage extends MessageS2C {
    private final int entityId;
    private final String block;
    private final int ticks;

    public MatterCoverMessage(int entityId, String block, int ticks) {
        this.entityId = entityId; this.block = block; this.ticks = ticks;
    }

    /**
     * The read order must match toBytes: entity id, then block, then ticks.
     */
    public MatterCoverMessage(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_(); this.block = buf.m_130277_(); this.ticks = buf.m_130242_();
    }

    @Override public MessageType getType() { return EvmetecNetwork.MATTER_COVER; }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(this.entityId); buf.m_130070_(this.block); buf.m_130130_(this.ticks);
    }

    @Override
    public void handle(MessageContext context) {
        // The values go to the client side as received, with no checks here.
        MatterCovers.receive(this.entityId, this.block, this.ticks);
    }
}
