// Stand-in for Palladium's AbilityKeyPressedMessage: the client's ability key went down or up; the server marks it on the
// player's ability instance, which the next tick reads.
package net.threetag.palladium.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;
import net.threetag.palladiumcore.network.NetworkManager;

public class AbilityKeyPressedMessage extends MessageC2S {
    public static final MessageType TYPE = NetworkManager.create(new ResourceLocation("palladium", "main")).registerC2S("ability_key_pressed", AbilityKeyPressedMessage::new);

    private final ResourceLocation power;
    private final String ability;
    private final boolean pressed;

    public AbilityKeyPressedMessage(ResourceLocation power, String ability, boolean pressed) { this.power = power; this.ability = ability; this.pressed = pressed; }

    public AbilityKeyPressedMessage(FriendlyByteBuf buf) { this(new ResourceLocation(buf.m_130277_()), buf.m_130277_(), buf.readBoolean()); }

    @Override public MessageType getType() { return TYPE; }
    @Override public void toBytes(FriendlyByteBuf buf) { buf.m_130070_(this.power.toString()).m_130070_(this.ability).writeBoolean(this.pressed); }

    @Override public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        AbilityInstance instance = AbilityUtil.getInstance(player, this.power, this.ability);
        if (instance != null) instance.keyPressed(this.pressed);
    }
}
