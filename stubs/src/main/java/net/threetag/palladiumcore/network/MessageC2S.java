// Stand-in for PalladiumCore's MessageC2S: sent by the client, encoded and decoded through a FriendlyByteBuf and handled for the
// server player that the client plays.
package net.threetag.palladiumcore.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public abstract class MessageC2S {
    public abstract MessageType getType();
    public abstract void toBytes(FriendlyByteBuf buf);
    public abstract void handle(MessageContext context);

    public void send() {
        ServerPlayer player = Minecraft.m_91087_().serverPlayer;
        if (player == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        toBytes(buf);
        ((MessageC2S) getType().decode(buf)).handle(new MessageContext(player));
    }
}
