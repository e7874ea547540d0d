/*
 * Client side of a charged leap, with state kept in two static fields shared by both entry points.
 * onInput starts a charge when the watched key is down, canCharge passes and no screen is open,
 * tells the server, and slows movement input while charging. tick, called separately, raises the
 * charge while the key stays down and sends a cancel if the player stops qualifying. When the key
 * is released, a short charge becomes a cancel plus a small hop, and a longer one becomes a leap
 * scaled by charge.
 */
package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MutantAttackMessage;

/** Charge-jump input for the mutant. */
public class MutantLeapClient {

    /**
     * Upper cap on charge; the leap scales by charge divided by this.
     */
    public static final int MAX_CHARGE = 30;
    /**
     * Releasing below this count sends a cancel instead of a leap.
     */
    private static final int MIN_CHARGE = 5;

    private static boolean charging = false;
    private static int charge = 0;

    private static boolean canCharge(LocalPlayer player) {
        return "mutant".equals(EvmetecProperties.getAlien(player))
                && !MutantTransformation.transforming(player)
                && player.m_20096_() && !player.m_20072_()
                && !player.m_150110_().f_35935_ && !player.m_20159_() && !player.m_21255_() && !player.m_5833_()
                // The jump move can be switched off for this player.
                && !EvmetecProperties.isMutantOff(player, "jump");
    }

    public static void onInput(LocalPlayer player, Input input) {
        Minecraft mc = Minecraft.m_91087_();
        boolean key = mc.f_91066_.f_92089_.m_90857_();
        // The charging check stops a held key from restarting the charge and resending the message
        // on every call.
        if (!charging && key && canCharge(player) && mc.f_91080_ == null) {
            charging = true;
            charge = 0;
            new MutantAttackMessage(MutantAttackMessage.LEAP_CHARGE).send();
        }
        if (charging) {
            input.f_108572_ = false;
            // Multiplying by 0.2 cuts both movement inputs to a fifth while charging.
            input.f_108567_ *= 0.2F;
            input.f_108566_ *= 0.2F;
        }
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (!charging) return;
        if (p == null || !"mutant".equals(EvmetecProperties.getAlien(p)) || !p.m_20096_() || p.m_20072_()) {
            charging = false;
            new MutantAttackMessage(MutantAttackMessage.LEAP_CANCEL).send();
            return;
        }
        if (mc.f_91066_.f_92089_.m_90857_()) {
            // Charge gains one per tick while held and stops at 30.
            charge = Math.min(MAX_CHARGE, charge + 1);
            return;
        }
        charging = false;
        if (charge < MIN_CHARGE) {
            new MutantAttackMessage(MutantAttackMessage.LEAP_CANCEL).send();
            net.minecraft.world.phys.Vec3 v = p.m_20184_();
            // Math.max keeps any faster upward speed already present and otherwise sets it to
            // 0.42.
            p.m_20334_(v.f_82479_, Math.max(v.f_82480_, 0.42), v.f_82481_);
            p.f_19812_ = true;
            return;
        }
        // Example: charge 15 gives power 0.5, so vertical speed is 0.55 + 0.675 = 1.225 and 0.55
        // is added along the flattened facing.
        float power = charge / (float) MAX_CHARGE;
        net.minecraft.world.phys.Vec3 look = p.m_20154_();
        net.minecraft.world.phys.Vec3 horiz = new net.minecraft.world.phys.Vec3(look.f_82479_, 0, look.f_82481_);
        // Only the X and Z parts of the look vector are used; if its measure is 1e-4 or less it is
        // not normalized and the Vec3 constant is used instead.
        horiz = horiz.m_82556_() > 1.0e-4 ? horiz.m_82541_() : net.minecraft.world.phys.Vec3.f_82478_;
        net.minecraft.world.phys.Vec3 v = p.m_20184_();
        // Horizontal leap speed is added to the current velocity, while vertical speed is replaced
        // outright.
        p.m_20334_(v.f_82479_ + horiz.f_82479_ * 1.1 * power,
                0.55 + 1.35 * power, v.f_82481_ + horiz.f_82481_ * 1.1 * power);
        p.f_19812_ = true;
        new MutantAttackMessage(MutantAttackMessage.LEAP, charge).send();
    }
}
