// Stand-in for PalladiumCore's MessageContext: the player a message is handled for (the sending ServerPlayer on the server,
// the client's player on the client).
package net.threetag.palladiumcore.network;

import net.minecraft.world.entity.player.Player;

public class MessageContext {
    private final Player player;

    public MessageContext(Player player) { this.player = player; }

    @SuppressWarnings("unchecked")
    public <P extends Player> P getPlayer() { return (P) this.player; }
}
