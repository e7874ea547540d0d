/*
 * Registers the mutant move poses with Palladium's client animation event and works out how
 * strongly each pose applies on a frame. Each animation first checks the player's alien or form.
 * It then turns a 0..1 weight into eased part transforms on the builder. The weight comes either
 * from a server-synced move age (via movePose, or an age read directly) or from an ability's
 * animation-timer progress (via timer). Adding partialTicks to whole-tick ages and timer values
 * makes the weights fractional, so poses change smoothly between ticks.
 */
package net.evmetec.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.MutantShotAbility;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.event.PalladiumClientEvents;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.AnimationTimerAbility;
import net.threetag.palladium.util.Easing;

public class MutantMoveAnimations {

    public static void init() {
        // init only adds a listener, so the five animations are created when REGISTER_ANIMATIONS
        // fires. Each class passes its own number to the PalladiumAnimation constructor.
        PalladiumClientEvents.REGISTER_ANIMATIONS.register(registry -> {
            registry.accept(new ResourceLocation("evmetec", "mutant_shards"), new Shards());
            registry.accept(new ResourceLocation("evmetec", "mutant_bite"), new Bite());
            registry.accept(new ResourceLocation("evmetec", "mutant_leap"), new Leap());
            registry.accept(new ResourceLocation("evmetec", "dna_flight"), new DnaFlightAnimation());
            registry.accept(new ResourceLocation("evmetec", "half_slam"), new Slam());
        });
    }

    static boolean isMutant(AbstractClientPlayer player) {
        // True only for the plain mutant alien outside its transformation, so Shards and Leap draw
        // nothing mid-transformation; Bite and Slam check other forms themselves.
        return "mutant".equals(EvmetecProperties.getAlien(player)) && !MutantTransformation.transforming(player);
    }

    /** 0..1 pose amount for the shard throw, straight from the server-synced move age. */
    public static float shardPose(AbstractClientPlayer player, float partialTicks) {
        // Uses the "shards" move age, so the throw follows movePose's 6-frame hold and 4-frame
        // fade.
        return movePose(player, "shards", partialTicks);
    }

    /**
     * 0..1 over a move's server-synced lifetime: holds the pose at full weight for
     * the first {@code holdFrames}, then eases out over {@code fadeOut} frames.
     */
    public static float movePose(AbstractClientPlayer player, String move, float partialTicks) {
        long age = EvmetecProperties.mutantMoveAge(player, move);
        // A negative age means the move is not running, so the weight is 0.
        if (age < 0) return 0;
        float t = age + partialTicks;
        final int holdFrames = 6, fadeOut = 4;
        // Example: age 7 with partialTicks 0.5 gives t = 7.5, so the weight is 1 - (7.5 - 6) / 4 =
        // 0.625; from t = 10 on, Math.max keeps it at 0.
        return t <= holdFrames ? 1 : Math.max(0, 1 - (t - holdFrames) / fadeOut);
    }

    public static float bite(AbstractClientPlayer player, float partialTicks) {
        // Reads the "mutant_bite" timer; the half form in Bite skips this method and reads
        // "half_bite" instead.
        return timer(player, "mutant_bite", partialTicks);
    }

    /** 0..1 progress of an {@link AnimationTimerAbility ability} (by entry id). */
    public static float timer(AbstractClientPlayer player, String ability, float partialTicks) {
        // Any exception becomes 0, as do a missing instance and a missing or non-positive max, so
        // a pose is simply left off.
        try {
            // The entry is looked up under MutantShotAbility.POWER, so every ability id passed
            // here must belong to that power.
            AbilityInstance inst = AbilityUtil.getInstance(
                    player, MutantShotAbility.POWER, ability);
            if (inst == null) return 0;
            Integer value = inst.getProperty(AnimationTimerAbility.VALUE);
            Integer prev = inst.getProperty(AnimationTimerAbility.PREV_VALUE);
            Integer max = inst.getProperty(AnimationTimerAbility.MAX_VALUE);
            // Rejecting max <= 0 keeps the division below from dividing by zero or flipping sign.
            if (value == null || max == null || max <= 0) return 0;
            // If PREV_VALUE is absent, value is used for both ends. Example: value 6 of max 12
            // gives 0.5 after the division below.
            float v = Mth.m_14179_(partialTicks, prev == null ? value : prev, value);
            return Mth.m_14036_(v / max, 0, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    public static class Shards extends PalladiumAnimation {
        public Shards() { super(210); }

        @Override
        public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                            FirstPersonContext firstPerson, float partialTicks) {
            if (!isMutant(player)) return;

            // Beam: left arm raised toward the look direction.
            float beam = movePose(player, "beam", partialTicks);
            if (beam > 0) {
                // In third person the arm is set to -90 degrees plus the head pitch and turned by
                // the head yaw, so it follows the look direction. In first person only its Y
                // offset moves, by -4.
                if (!firstPerson.firstPerson()) {
                    builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                            .setXRotDegrees(-90F + builder.getHeadPitch())
                            .setYRotDegrees(builder.getNetHeadYaw()).setZRotDegrees(0)
                            .animate(Easing.OUTCUBIC, beam);
                } else {
                    builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                            .setY(-4).animate(Easing.OUTCUBIC, beam);
                }
            }

            float pose = shardPose(player, partialTicks);
            // A zero weight ends the method here, after any beam pose has already been set.
            if (pose <= 0) return;

            if (!firstPerson.firstPerson()) {
                builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                        .setXRotDegrees(-90F + builder.getHeadPitch())
                        .setYRotDegrees(builder.getNetHeadYaw()).setZRotDegrees(0)
                        .animate(Easing.OUTCUBIC, pose);
            } else {
                builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                        .setY(-4)
                        .animate(Easing.OUTCUBIC, pose);
            }
        }
    }

    public static class Bite extends PalladiumAnimation {
        public Bite() { super(215); }

        @Override
        public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                            FirstPersonContext firstPerson, float partialTicks) {
            // Lean the body over with arms spread; not shown in first person.
            boolean half = net.evmetec.material.EvmetecProperties.hasForm(player, "half_piscciss_volann");
            // The half form does not need isMutant, so it bites even when the player is not the
            // plain mutant.
            if (!isMutant(player) && !half) return;
            if (firstPerson.firstPerson()) return;
            // Both timers give the same 0..1 weight, so one pose serves both forms.
            float bite = half ? timer(player, "half_bite", partialTicks) : bite(player, partialTicks);
            if (bite <= 0) return;
            builder.get(PalladiumAnimation.PlayerModelPart.BODY)
                    .setXRotDegrees(-30F)
                    .animate(Easing.INOUTQUART, bite);
            builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                    .setXRotDegrees(10F).setYRotDegrees(10F).setZRotDegrees(17.5F)
                    .animate(Easing.INOUTQUART, bite);
            builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                    .setXRotDegrees(10F).setYRotDegrees(-10F).setZRotDegrees(-17.5F)
                    .animate(Easing.INOUTQUART, bite);
        }
    }

    public static class Leap extends PalladiumAnimation {
        public Leap() { super(220); }

        @Override
        public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                            FirstPersonContext firstPerson, float partialTicks) {
            if (!isMutant(player)) return;

            // While a "charge" age exists the crouch is drawn and the method always returns, so
            // the leap pose below never mixes with it.
            long charging = EvmetecProperties.mutantMoveAge(player, "charge");
            if (charging >= 0) {
                // The weight rises linearly with age and stays at 1 once age plus partialTicks
                // reaches MutantLeapClient.MAX_CHARGE.
                float charge = Math.min(1F, (charging + partialTicks) / (float) MutantLeapClient.MAX_CHARGE);
                // The first-person return comes after the charge check, so first person shows
                // neither the crouch nor the leap pose.
                if (firstPerson.firstPerson()) return;
                // Offsets are added to the model parts' current field values (plus 2, 3 or 4.5
                // units). The legs use rotateX with -0.5 times their current rotation instead of
                // setting an absolute angle.
                builder.get(PalladiumAnimation.PlayerModelPart.HEAD)
                        .setY(model.f_102808_.f_104201_ + 2)
                        .animate(Easing.OUTQUINT, charge);
                builder.get(PalladiumAnimation.PlayerModelPart.CHEST)
                        .setXRotDegrees(15F).setY(model.f_102810_.f_104201_ + 2)
                        .animate(Easing.OUTQUINT, charge);
                builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                        .setXRotDegrees(120F).setY(model.f_102812_.f_104201_ + 3).setZ(model.f_102812_.f_104202_ + 2)
                        .animate(Easing.OUTQUINT, charge);
                builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                        .setXRotDegrees(120F).setY(model.f_102811_.f_104201_ + 3).setZ(model.f_102811_.f_104202_ + 2)
                        .animate(Easing.OUTQUINT, charge);
                builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_LEG)
                        .rotateX(model.f_102813_.f_104203_ * -0.5F).setZ(model.f_102813_.f_104202_ + 4.5F)
                        .animate(Easing.OUTQUINT, charge);
                builder.get(PalladiumAnimation.PlayerModelPart.LEFT_LEG)
                        .rotateX(model.f_102814_.f_104203_ * -0.5F).setZ(model.f_102814_.f_104202_ + 2)
                        .animate(Easing.OUTQUINT, charge);
                return;
            }

            long leaping = EvmetecProperties.mutantMoveAge(player, "leap");
            // The leap pose only covers the first 16 ticks of the move, and never in first person.
            if (leaping < 0 || leaping > 16 || firstPerson.firstPerson()) return;

            float t = leaping + partialTicks;
            // The weight rises over 4 ticks and then falls over 12. For example, t = 2 gives 0.5,
            // t = 4 gives 1, and t = 10 gives (16 - 10) / 12 = 0.5.
            float pose = t < 4 ? t / 4F : Math.max(0F, (16F - t) / 12F);
            builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                    .setXRotDegrees(-150F).setZ(model.f_102812_.f_104202_ - 1.5F)
                    .animate(Easing.OUTCIRC, pose);
            builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                    .setXRotDegrees(-150F).setZ(model.f_102811_.f_104202_ - 1.5F)
                    .animate(Easing.OUTCIRC, pose);
            builder.get(PalladiumAnimation.PlayerModelPart.LEFT_LEG)
                    .setXRotDegrees(25F)
                    .animate(Easing.OUTCIRC, pose);
            builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_LEG)
                    .setXRotDegrees(25F)
                    .animate(Easing.OUTCIRC, pose);
        }
    }

    /** Ground-slam pose for the half tetramand form and the mob mutant's golem move. */
    public static class Slam extends PalladiumAnimation {
        public Slam() { super(216); }

        @Override
        public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                            FirstPersonContext firstPerson, float partialTicks) {
            boolean mob = "mob_mutant".equals(net.evmetec.material.EvmetecProperties.getAlien(player));
            if (!net.evmetec.material.EvmetecProperties.hasForm(player, "half_tetramand") && !mob) return;
            // mob_mutant uses the golem timer; the half form uses the slam timer.
            float t = timer(player, mob ? "mob_mutant_golem" : "half_slam", partialTicks);

            // Wind-up with arms raised, then a quick strike.
            float raw = t * 12F;
            float windup = net.minecraft.util.Mth.m_14036_((raw - 1F) / 6F, 0, 1);
            float strike = net.minecraft.util.Mth.m_14036_((raw - 7F) / 5F, 0, 1);
            // Strike is checked first, so once it turns positive (raw past 7, t past 7/12) it
            // takes over from the wind-up. Requiring t < 1 drops both poses when the timer is
            // full.
            if (t > 0 && t < 1 && strike > 0) {
                if (!firstPerson.firstPerson()) {
                    // Bend forward with the arms swung down and the legs braced.
                    builder.get(PalladiumAnimation.PlayerModelPart.HEAD)
                            .setY(2.25F)
                            .setZ(-3F)
                            .rotateXDegrees(10)
                            .animate(Easing.OUTCUBIC, strike);
                    builder.get(PalladiumAnimation.PlayerModelPart.BODY)
                            .setY(2)
                            .setZ(-3F)
                            .setXRotDegrees(20)
                            .animate(Easing.OUTCUBIC, strike);
                    builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                            .setX(-5)
                            .setY(5)
                            .setZ(-3F)
                            .setXRotDegrees(-45F)
                            .setYRotDegrees(-23F)
                            .setZRotDegrees(19F)
                            .animate(Easing.OUTCUBIC, strike);
                    builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                            .setX(5)
                            .setY(5)
                            .setZ(-3F)
                            .setXRotDegrees(-45F)
                            .setYRotDegrees(23F)
                            .setZRotDegrees(-19F)
                            .animate(Easing.OUTCUBIC, strike);
                    builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_LEG)
                            .setX(-1.9F).setY(12).setZ(-4F)
                            .setXRotDegrees(75)
                            .animate(Easing.OUTCUBIC, strike);
                    builder.get(PalladiumAnimation.PlayerModelPart.LEFT_LEG)
                            .setX(1.9F).setY(7).setZ(-3F)
                            .setXRotDegrees(10)
                            .animate(Easing.OUTCUBIC, strike);
                } else {
                    // In first person the strike only lowers both arms by 6 on Y; the wind-up and
                    // sneak poses draw nothing in first person.
                    builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                            .setY(-6).animate(Easing.OUTCUBIC, strike);
                    builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                            .setY(-6).animate(Easing.OUTCUBIC, strike);
                }
            } else if (t > 0 && t < 1 && windup > 0 && !firstPerson.firstPerson()) {
                // Arms raised overhead during the wind-up.
                builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                        .setXRotDegrees(-150F).setZRotDegrees(-5F)
                        .animate(Easing.OUTCUBIC, windup);
                builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                        .setXRotDegrees(-150F).setZRotDegrees(5F)
                        .animate(Easing.OUTCUBIC, windup);
            } else if (player.m_6047_() && !firstPerson.firstPerson()) {
                // While sneaking, lower the arms slightly and move them back.
                builder.get(PalladiumAnimation.PlayerModelPart.RIGHT_ARM)
                        .setY(model.f_102811_.f_104201_ - 1)
                        .setZ(model.f_102811_.f_104202_ + 1.75F)
                        .animate(Easing.LINEAR, 1F);
                // The sneak pose uses weight 1 with LINEAR easing, so it applies in full whenever
                // neither slam phase is running.
                builder.get(PalladiumAnimation.PlayerModelPart.LEFT_ARM)
                        .setY(model.f_102812_.f_104201_ - 1)
                        .setZ(model.f_102812_.f_104202_ + 1.75F)
                        .animate(Easing.LINEAR, 1F);
            }
        }
    }
}
