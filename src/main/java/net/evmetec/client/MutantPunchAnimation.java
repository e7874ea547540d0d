package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.HitResult;
import net.evmetec.alien.MobMutant;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MutantAttackMessage;
import net.evmetec.power.ability.MutantShotAbility;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.event.PalladiumClientEvents;
import net.threetag.palladium.util.Easing;

/**
 * Punch animation for the Mutant forms, plus the client-side click handling
 * that alternates the fists between swings and fires the Mutant's shots.
 */
public class MutantPunchAnimation extends PalladiumAnimation {

    /** Whether the next punch is thrown with the off hand. */
    private static boolean nextOffHand = false;
    /** Action ids for {@link #onClick}. */
    public static final int NOTHING = 0;     // let Minecraft swing as usual
    public static final int NO_SWING = 1;    // block the native swing (we animate ourselves)
    public static final int CANCEL = 2;      // block the click entirely (we fired)
    /**
     * Set when onClick returns NO_SWING for an off-hand punch. afterClick clears it and plays that
     * swing, so it plays once and only after the click has been resolved.
     */
    private static boolean swingOffHandLater;

    public MutantPunchAnimation() {
        super(200);
    }

    public static void init() {
        PalladiumClientEvents.REGISTER_ANIMATIONS.register(registry ->
                registry.accept(new ResourceLocation("evmetec", "mutant_punch"), new MutantPunchAnimation()));
    }

    /**
     * A Mutant still mid-transformation gets neither the punch pose nor the click handling.
     */
    private static boolean isMutant(AbstractClientPlayer player) {
        return "mutant".equals(EvmetecProperties.getAlien(player))
                && !MutantTransformation.transforming(player);
    }

    private static boolean isMobMutant(AbstractClientPlayer player) {
        return MobMutant.is(player);
    }

    /** The half-four-armed form punches with alternating fists. */
    private static boolean isHalfFourArms(AbstractClientPlayer player) {
        return EvmetecProperties.hasForm(player, "half_tetramand");
    }

    /** Plays the off-hand swing that {@link #onClick} deferred. */
    public static void afterClick() {
        // The flag is cleared before swinging, so a repeated afterClick call cannot swing twice.
        if (swingOffHandLater) {
            swingOffHandLater = false;
            LocalPlayer cpl = Minecraft.m_91087_().f_91074_;
            // Without a player the pending swing is simply dropped; the flag is already cleared.
            if (cpl != null) cpl.m_6674_(InteractionHand.OFF_HAND);
        }
    }

    /**
     * Called before the client resolves a click. Returns the action the native
     * resolution must take: {@link #NOTHING}, {@link #NO_SWING} or {@link #CANCEL}.
     * Only applies to the Mutant forms with both hands empty.
     *
     * @param attack left button (attack resolution) vs right button (use resolution)
     */
    public static int onClick(boolean attack, boolean use, InteractionHand hand) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer cpl = mc.f_91074_;
        if (cpl == null) return NOTHING;
        // Every other player and form falls through to the native click.
        if (!isMutant(cpl) && !isHalfFourArms(cpl) && !isMobMutant(cpl)) return NOTHING;
        if (!cpl.m_21205_().m_41619_() || !cpl.m_21206_().m_41619_()) return NOTHING;

        // The mob form is tested first, so a player matching several forms always takes this
        // branch.
        if (isMobMutant(cpl)) {
            // Left-click away from blocks either punches or fires the mob arrows.
            if (!attack
                    || (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK)) return NOTHING;
            // An entity under the crosshair, or mob arrows switched off, means a punch instead of
            // a shot.
            if ((mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.ENTITY)
                    || !EvmetecProperties.isMutantOn(cpl, "mob_arrows")) {
                // punching, fists alternating
                boolean offAtk = nextOffHand;
                // The toggle is shared by all forms and flips on every punch. Starting from false,
                // the swings go main, off, main, off.
                nextOffHand = !nextOffHand;
                if (offAtk) { swingOffHandLater = true; return NO_SWING; }
                return NOTHING;   // main-hand jab, native swing fires
            }
            new MutantAttackMessage(MutantAttackMessage.BONE_ARROW).send();
            // The swung hand depends on whether m_5737_ is LEFT: main hand if so, off hand
            // otherwise.
            boolean mobMain = cpl.m_5737_() == HumanoidArm.LEFT;
            cpl.m_6674_(mobMain ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
            // The shot replaces the click, so the native resolution is blocked.
            return CANCEL;
        }

        // This form only alternates fists and never fires. Right clicks and block clicks pass
        // through.
        if (isHalfFourArms(cpl)) {
            // Left-click away from blocks alternates the fists.
            if (attack
                    && (mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK)) {
                boolean offOnly = nextOffHand;
                nextOffHand = !nextOffHand;
                if (offOnly) { swingOffHandLater = true; return NO_SWING; }
            }
            return NOTHING;
        }

        // With fire off, left clicks turn into punches and right clicks do nothing special.
        boolean fireOff = EvmetecProperties.isMutantOff(cpl, "fire");

        if (use) {
            // Right-click fires a shot unless fire is off or battle mode is active.
            if (!fireOff && !MutantShotAbility.abilityOn(cpl, "mutant_battle_mode")) {
                // Only the main-hand call sends, so a click sends one message even if it is
                // resolved for both hands. The off-hand call is still cancelled.
                if (hand == InteractionHand.MAIN_HAND) {
                    new MutantAttackMessage(MutantAttackMessage.SHARDS).send();
                }
                return CANCEL;
            }
            return NOTHING;
        }
        if (!attack) return NOTHING;

        // With fire off, don't punch a block being mined.
        if (fireOff && (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK)) {
            return NOTHING;
        }

        // With fire on, only an entity target is punched. A click at air fires.
        if (fireOff || (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.ENTITY)) {
            // Punch with alternating fists.
            boolean offAtk = nextOffHand;
            nextOffHand = !nextOffHand;
            if (offAtk) {
                swingOffHandLater = true;
                return NO_SWING;
            }
            return NOTHING;
        }

        new MutantAttackMessage(MutantAttackMessage.FIREBALL).send();
        // This starts the hold-to-fire loop in beamTick.
        beaming = true;
        return CANCEL;
    }

    private static boolean beaming = false;

    /**
     * Keeps the beam firing every third tick while the attack key stays held,
     * no screen is open and the main hand is empty.
     */
    public static void beamTick(Minecraft mc) {
        if (!beaming) return;
        if (mc.f_91074_ != null && mc.f_91080_ == null && mc.f_91066_.f_92096_.m_90857_()
                && "mutant".equals(EvmetecProperties.getAlien(mc.f_91074_))
                && mc.f_91074_.m_21205_().m_41619_()) {
            // Repeats follow the player's tick counter, so the first repeat comes one to three
            // ticks after the click's own FIREBALL.
            if (mc.f_91074_.f_19797_ % 3 == 0) {
                new MutantAttackMessage(MutantAttackMessage.FIREBALL).send();
            }
        } else {
            // Any broken condition ends the beam, and only a new click restarts it.
            beaming = false;
        }
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPerson, float partialTicks) {
        if (!isMutant(player) && !isHalfFourArms(player) && !isMobMutant(player)) return;

        float swing = player.m_21324_(partialTicks);
        // No swing in progress means no pose.
        if (swing <= 0.0F) return;

        // 0 -> 1 over the first 40% of the swing, back to 0 over the rest
        float punch = swing < 0.4F ? swing / 0.4F : (1.0F - swing) / 0.6F;
        // The fist follows the swinging hand, so the deferred OFF_HAND swing animates the arm
        // opposite a main-hand jab.
        HumanoidArm arm = player.f_20912_ == InteractionHand.OFF_HAND ? player.m_5737_().m_20828_() : player.m_5737_();

        if (arm == HumanoidArm.RIGHT) {
            // Third person mirrors the whole pose per side. First person only lifts the swinging
            // arm.
            if (!firstPerson.firstPerson()) {
                // extend the right arm toward the target and square the torso to it
                builder.get(PlayerModelPart.RIGHT_ARM).setZ(4F).setXRotDegrees(-100F).setYRotDegrees(0F).setZRotDegrees(0F).animate(Easing.OUTCUBIC, punch);
                builder.get(PlayerModelPart.LEFT_ARM).setXRotDegrees(-26F).setYRotDegrees(-5F).setZRotDegrees(5F).animate(Easing.OUTCUBIC, punch);
                builder.get(PlayerModelPart.BODY).rotateYDegrees(-45F).animate(Easing.OUTCUBIC, punch);
                builder.get(PlayerModelPart.HEAD).rotateYDegrees(-45F).animate(Easing.OUTCUBIC, punch);
            } else {
                builder.get(PlayerModelPart.RIGHT_ARM).setY(-10F).animate(Easing.OUTCUBIC, punch);
            }
        } else {
            if (!firstPerson.firstPerson()) {
                builder.get(PlayerModelPart.RIGHT_ARM).setXRotDegrees(-26F).setYRotDegrees(5F).setZRotDegrees(-5F).animate(Easing.OUTCUBIC, punch);
                builder.get(PlayerModelPart.LEFT_ARM).setXRotDegrees(-100F).setZ(4F).animate(Easing.OUTCUBIC, punch);
                builder.get(PlayerModelPart.BODY).rotateYDegrees(45F).animate(Easing.OUTCUBIC, punch);
                builder.get(PlayerModelPart.HEAD).rotateYDegrees(45F).animate(Easing.OUTCUBIC, punch);
            } else {
                builder.get(PlayerModelPart.LEFT_ARM).setY(-10F).animate(Easing.OUTCUBIC, punch);
            }
        }
    }
}
