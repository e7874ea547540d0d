// Stand-in for PalladiumCore's MessageS2C.
package net.threetag.palladiumcore.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public abstract class MessageS2C {
    public abstract MessageType getType();
    public abstract void toBytes(FriendlyByteBuf buf);
    public abstract void handle(MessageContext context);
    public void send(ServerPlayer player) {}
    public void sendToTracking(Entity entity) {}
    public void sendToTrackingAndSelf(ServerPlayer player) {}
}
