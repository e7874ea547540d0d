// Stand-in for PalladiumCore's MessageType: a message's id on its channel and the constructor that decodes it.
package net.threetag.palladiumcore.network;

import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public class MessageType {
    private final NetworkManager network;
    private final String id;
    private final Function<FriendlyByteBuf, ? extends Object> decoder;
    private final boolean toServer;

    public MessageType(NetworkManager network, String id, Function<FriendlyByteBuf, ? extends Object> decoder, boolean toServer) {
        this.network = network; this.id = id; this.decoder = decoder; this.toServer = toServer;
    }

    public String getId() { return this.id; }
    public boolean isToServer() { return this.toServer; }
    public Object decode(FriendlyByteBuf buf) { return this.decoder.apply(buf); }
}
