// Stand-in for PalladiumCore's MessageS2C: sent by the server; it reaches the client (encoded, decoded, handled for the client's
// player) when the client plays the receiving player or tracks the entity.
package net.threetag.palladiumcore.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public abstract class MessageS2C {
    public abstract MessageType getType();
    public abstract void toBytes(FriendlyByteBuf buf);
    public abstract void handle(MessageContext context);

    public void send(ServerPlayer player) { if (Minecraft.m_91087_().serverPlayer == player) deliver(); }

    public void sendToTracking(Entity entity) {
        ServerPlayer client = Minecraft.m_91087_().serverPlayer;
        if (client != null && client != entity && client.m_9236_() == entity.m_9236_()) deliver();
    }

    public void sendToTrackingAndSelf(ServerPlayer player) {
        ServerPlayer client = Minecraft.m_91087_().serverPlayer;
        if (client != null && client.m_9236_() == player.m_9236_()) deliver();
    }

    private void deliver() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        toBytes(buf);
        ((MessageS2C) getType().decode(buf)).handle(new MessageContext(minecraft.f_91074_));
    }
}
