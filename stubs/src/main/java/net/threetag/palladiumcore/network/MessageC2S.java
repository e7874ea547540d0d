// Stand-in for PalladiumCore's MessageC2S.
package net.threetag.palladiumcore.network;

import net.minecraft.network.FriendlyByteBuf;

public abstract class MessageC2S {
    public abstract MessageType getType();
    public abstract void toBytes(FriendlyByteBuf buf);
    public abstract void handle(MessageContext context);
    public void send() {}
}
