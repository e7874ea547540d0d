package net.evmetec.network;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.evmetec.power.ability.AlienFormAbility;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;

/**
 * Evmetec CLIENT->SERVER packet for the alien hotkeys: carries the chosen slot (0-based index
 * into {@link #ALIENS}) so the server can resolve and apply that form directly. {@code half}
 * requests the half form; the server only honours it for aliens that actually have one.
 */
public class AlienHotkeyMessage extends MessageC2S {

    /** Alien forms bound to the hotkey slots, in order. */
    public static final String[] ALIENS = {
            "lepidopterran", "pyronite", "tetramand", "petrosapien", "vulpimancer",
            "kineceleran", "piscciss_volann", "galvanic_mechamorph", "galvan",
            "ectonurite", "arburian_pelarota"
    };

    private final int slot;
    private final boolean half;

    public AlienHotkeyMessage(int slot) {
        this(slot, false);
    }

    public AlienHotkeyMessage(int slot, boolean half) {
        this.slot = slot;
        this.half = half;
    }

    /**
     * Fields are read in the order toBytes writes them, slot then half. Changing one side alone
     * makes the server misread the packet.
     */
    public AlienHotkeyMessage(FriendlyByteBuf buf) {
        this.slot = buf.m_130242_();
        this.half = buf.readBoolean();
    }

    @Override
    public MessageType getType() {
        return EvmetecNetwork.ALIEN_HOTKEY;
    }

    @Override
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(this.slot);
        buf.writeBoolean(this.half);
    }

    @Override
    public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        // The slot is bounds-checked before queuing, so an out-of-range index from the client
        // never reaches ALIENS[slot] and is dropped silently.
        if (player == null || this.slot < 0 || this.slot >= ALIENS.length) return;
        // All player checks and the transform run later on the server thread, not in the network
        // handler.
        player.f_8924_.execute(() -> {
            if (!Osmosians.is(player) || player.m_5833_()) return;
            // Hotkey transforms need DNA mastery unlocked and at level 3.
            if (!Mastery.unlocked(player, Mastery.Power.DNA) || Mastery.level(player, Mastery.Power.DNA) < Mastery.HALF_ALIEN_DNA_LEVEL) {
                player.m_5661_(Component.m_237110_("message.evmetec.mastery_needed",
                        Component.m_237110_("mastery.evmetec.level_title", Mastery.Power.DNA.displayName(), Mastery.HALF_ALIEN_DNA_LEVEL))
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            String alien = ALIENS[this.slot];
            // Honour the half ONLY if this form actually has one.
            String selectAlien = (this.half && AlienFormAbility.hasHalf(alien)) ? "half_" + alien : alien;
            // Picking the form already worn reverts to no form.
            String cur = EvmetecProperties.getAlien(player);
            // A match on either the resolved half-or-whole id or the raw selection counts as the
            // same form, so pressing the same hotkey again switches to "none".
            boolean same = cur.equals(AlienFormAbility.halfOrWhole(player, selectAlien)) || cur.equals(selectAlien);
            AlienFormAbility.transform(player, same ? "none" : selectAlien);
        });
    }
}
