// Stand-in for PalladiumCore's MessageContext.
package net.threetag.palladiumcore.network;

import net.minecraft.server.level.ServerPlayer;

public class MessageContext {
    private final ServerPlayer player;

    public MessageContext(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return this.player; }
}
