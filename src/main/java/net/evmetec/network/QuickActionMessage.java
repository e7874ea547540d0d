/*
 * Handles a client request that names one quick action by an integer code and applies it to the
 * sending player on the server. Four actions are handled first for any Osmosian: reverting form,
 * switching which mixed form the right click uses, toggling the keep-outer flag, and toggling the
 * mask. The rest (purging DNA, using the selected matter power, toggling absorb mode) apply only
 * when the player isn't in an alien form. Absorb toggling shares the static LAST_MODE map so that
 * switching absorption back on restores the mode in use before it was switched off.
 */
package net.evmetec.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.evmetec.alien.AlienForms;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.matterpower.MatterPowers;
import net.evmetec.power.Osmosians;
import net.evmetec.power.ability.PurgeDnaAbility;
import net.evmetec.power.ability.ReleaseMatterAbility;
import net.evmetec.power.ability.RevertFormAbility;
import net.threetag.palladiumcore.network.MessageC2S;
import net.threetag.palladiumcore.network.MessageContext;
import net.threetag.palladiumcore.network.MessageType;

public class QuickActionMessage extends MessageC2S {
    /**
     * Action codes carried as the message's single int; a code that no branch matches passes the
     * checks and then does nothing.
     */
    public static final int DEPOSIT = 0;
    public static final int PURGE_DNA = 1;
    public static final int BUILD_WALL = 2;
    public static final int TOGGLE_ABSORB = 3;
    public static final int MASK_OFF = 4;
    public static final int KEEP_OUTER = 5;
    public static final int SWITCH_RIGHT_CLICK = 6;

    /**
     * Keyed by player UUID and shared by all messages, it holds the last absorb mode that was not
     * NONE, so toggling back on can restore it.
     */
    private static final Map<UUID, AbsorbMode> LAST_MODE = new ConcurrentHashMap<>();

    private final int action;

    public QuickActionMessage(int action) { this.action = action; }

    /**
     * Reads the code in the same form toBytes writes it, so both sides must keep the one int field
     * in step.
     */
    public QuickActionMessage(FriendlyByteBuf buf) { this.action = buf.m_130242_(); }

    @Override
    public MessageType getType() { return EvmetecNetwork.QUICK_ACTION; }

    @Override
    public void toBytes(FriendlyByteBuf buf) { buf.m_130130_(this.action); }

    @Override
    public void handle(MessageContext context) {
        ServerPlayer player = context.getPlayer();
        if (player == null) return;

        final int action = this.action;
        // Work is handed to the executor held by the player rather than run inline in handle, so
        // every property change below happens inside that queued task.
        player.f_8924_.execute(() -> {
            // This gate runs before any action, so a player who fails it gets no message, sound or
            // state change.
            if (!Osmosians.is(player) || player.m_5833_()) return;

            // Checked before the alien test below, so reverting works whether or not the player is
            // in an alien form.
            if (action == DEPOSIT) {
                RevertFormAbility.revert(player);
                return;
            }

            if (action == SWITCH_RIGHT_CLICK) {
                String half = EvmetecProperties.getAlien(player);
                String full = EvmetecProperties.getHalfMix(player);
                // Both parts are needed: a stored mix and a current form that AlienForms reports
                // as half; otherwise the player only sees a gray notice.
                if (full.isEmpty() || !AlienForms.isHalf(half)) {
                    player.m_5661_(Component.m_237115_("message.evmetec.right_click_not_mixed")
                            .m_130940_(ChatFormatting.GRAY), true);
                    return;
                }
                String current = EvmetecProperties.getMixRightClick(player);
                // Flips between the two forms: if the stored choice equals the half form it
                // becomes the mix, and any other value, including an empty one, becomes the half
                // form.
                String next = current.equals(half) ? full : half;
                EvmetecProperties.setMixRightClick(player, next);
                player.m_5661_(Component.m_237110_(
                        "message.evmetec.right_click_switched",
                        Component.m_237115_("alien.evmetec." + next))
                        .m_130940_(ChatFormatting.AQUA), true);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.5F, 1.4F);
                return;
            }

            if (action == KEEP_OUTER) {
                boolean keep = !EvmetecProperties.isKeepOuter(player);
                EvmetecProperties.setKeepOuter(player, keep);
                player.m_5661_(Component.m_237115_(keep
                        ? "message.evmetec.keep_outer_on" : "message.evmetec.keep_outer_off")
                        .m_130940_(ChatFormatting.AQUA), true);
                return;
            }

            if (action == MASK_OFF) {
                // The mask cannot be toggled while in a half form.
                if (AlienForms.isHalf(EvmetecProperties.getAlien(player))) {
                    player.m_5661_(Component.m_237115_("message.evmetec.mask_half")
                            .m_130940_(ChatFormatting.GRAY), true);
                    return;
                }
                // Toggles the stored flag and reports the new state; the sound below is pitched
                // 1.2 when the mask comes off and 0.9 when it goes back on.
                boolean off = !EvmetecProperties.isMaskOff(player);
                EvmetecProperties.setMaskOff(player, off);
                player.m_5661_(Component.m_237115_(
                        off ? "message.evmetec.mask_off" : "message.evmetec.mask_on")
                        .m_130940_(ChatFormatting.AQUA), true);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11678_, SoundSource.PLAYERS, 0.8F, off ? 1.2F : 0.9F);
                return;
            }

            if (EvmetecProperties.isAlien(player)) return; // remaining actions are matter-only

            switch (action) {
                case DEPOSIT -> {
                    boolean hasMatter = EvmetecProperties.hasMatter(player);
                    boolean hasDna = EvmetecProperties.hasDna(player);
                    // release held matter and drop every absorbed DNA form
                    if (hasMatter || !hasDna) ReleaseMatterAbility.release(player.m_284548_(), player);
                    if (hasDna) PurgeDnaAbility.purge(player.m_284548_(), player);
                }
                case PURGE_DNA -> PurgeDnaAbility.purge(player.m_284548_(), player);
                case BUILD_WALL -> MatterPowers.useSelected(player.m_284548_(), player);
                case TOGGLE_ABSORB -> {
                    AbsorbMode cur = EvmetecProperties.getMode(player);
                    AbsorbMode next;
                    // Example: a player in ENERGY toggles, so ENERGY is saved and the mode becomes
                    // NONE; the next toggle reads ENERGY back. With no saved entry the default is
                    // ENERGY.
                    if (cur == AbsorbMode.NONE) {
                        next = LAST_MODE.getOrDefault(player.m_20148_(), AbsorbMode.ENERGY);
                        // A saved mode is restored only while Mastery still reports it unlocked;
                        // otherwise ENERGY is used instead.
                        if (!Mastery.modeUnlocked(player, next)) next = AbsorbMode.ENERGY;
                    } else {
                        // Only modes other than NONE are stored, since this branch runs just when
                        // the current mode isn't NONE.
                        LAST_MODE.put(player.m_20148_(), cur);
                        next = AbsorbMode.NONE;
                    }
                    // The new mode is set before the sound and message, and the pitch reports the
                    // direction: 0.8 when turning off, 1.2 when turning on.
                    EvmetecProperties.setMode(player, next);
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.4F,
                            next == AbsorbMode.NONE ? 0.8F : 1.2F);
                    player.m_5661_(Component.m_237110_("message.evmetec.mode_set",
                            Component.m_237115_(next.getTranslationKey()).m_130940_(ChatFormatting.BOLD)), true);
                }
                default -> {
                }
            }
        });
    }
}
