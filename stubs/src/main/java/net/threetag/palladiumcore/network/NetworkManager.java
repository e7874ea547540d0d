// Stand-in for PalladiumCore's NetworkManager.
package net.threetag.palladiumcore.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class NetworkManager {
    private final ResourceLocation channel;
    private final Map<String, MessageType> types = new LinkedHashMap<>();

    private NetworkManager(ResourceLocation channel) { this.channel = channel; }

    public static NetworkManager create(ResourceLocation channel) { return new NetworkManager(channel); }

    public MessageType registerC2S(String id, Function<FriendlyByteBuf, MessageC2S> decoder) { return add(new MessageType(this, id, decoder, true)); }
    public MessageType registerS2C(String id, Function<FriendlyByteBuf, MessageS2C> decoder) { return add(new MessageType(this, id, decoder, false)); }

    /**
     * Only records the type by its id; unlike PalladiumCore, nothing is registered with the game's
     * networking.
     */
    private MessageType add(MessageType type) { this.types.put(type.getId(), type); return type; }
}
