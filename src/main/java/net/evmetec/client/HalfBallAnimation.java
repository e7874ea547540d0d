/*
 * Poses the player model for a rolling half-ball form, and forces a third-person camera while that
 * form rolls. The registered animation maps ability timer values onto blend windows that flatten
 * the arms and chest, bob and stretch the body, and then start a chest spin. A per-player State,
 * advanced at most once per game tick, tracks vertical motion to squash and stretch the body on
 * landing and turns horizontal movement into a spin angle. init must be called once to register
 * both the animation and the tick hook.
 */
package net.evmetec.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.evmetec.power.ability.MutantShotAbility;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.event.PalladiumClientEvents;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.AnimationTimerAbility;
import net.threetag.palladium.util.Easing;
import net.threetag.palladiumcore.event.ClientTickEvents;

public class HalfBallAnimation extends PalladiumAnimation {

    /**
     * Set only when the tick hook itself left first person, so the hook restores first person only
     * after a switch it made. Cleared when there is no player.
     */
    private static boolean cameraChanged;

    /**
     * Values carried between ticks for one player. Each field ending in O holds the previous
     * tick's value, so a frame can interpolate with partialTicks.
     */
    private static class State {
        int lastTick = -1;
        float phasePrev, phaseCurr, walkPosPrev, walkPosCurr;
        boolean justStartedSpinning = true;
        float heightDist, heightDistO, squashAmount, squashAmountO, landingVelocity;
        double lastY;
        boolean wasOnGround = true;
        int onGroundTimer;
    }

    /**
     * Weak keys let an entry go once its player object is no longer referenced elsewhere.
     */
    private static final Map<AbstractClientPlayer, State> STATE = new WeakHashMap<>();

    public HalfBallAnimation() {
        super(200);
    }

    public static void init() {
        PalladiumClientEvents.REGISTER_ANIMATIONS.register(registry -> {
            registry.accept(new ResourceLocation("evmetec", "half_ball"), new HalfBallAnimation());
        });
        ClientTickEvents.CLIENT_POST.register(mc -> {
            if (mc.f_91074_ == null) {
                cameraChanged = false;
                return;
            }
            boolean rolling = net.evmetec.material.EvmetecProperties.hasForm(mc.f_91074_, "half_arburian_pelarota")
                    && enabled(mc.f_91074_, "half_ball");
            // Only first person is switched, so any other camera mode the user picked is left as
            // it is.
            if (rolling && mc.f_91066_.m_92176_() == net.minecraft.client.CameraType.FIRST_PERSON) {
                mc.f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
                cameraChanged = true;
            } else if (!rolling && cameraChanged) {
                cameraChanged = false;
                mc.f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
            }
        });
    }

    private static boolean enabled(AbstractClientPlayer player, String ability) {
        try {
            AbilityInstance instance = AbilityUtil.getInstance(player, MutantShotAbility.POWER, ability);
            return instance != null && instance.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Interpolates the timer between its previous and current values, then maps the window
     * start..end onto 0..1. For example, prev 7, value 9, partialTicks 0.5 and window 6..12 give v
     * = 8 and (8 - 6) / 6 ≈ 0.33. A missing instance, a null value or any exception gives 0, and a
     * null prev falls back to value.
     */
    private static float progress(AbstractClientPlayer player, String ability, float partialTicks, float start, float end) {
        try {
            AbilityInstance instance = AbilityUtil.getInstance(player, MutantShotAbility.POWER, ability);
            if (instance == null) return 0;
            Integer value = instance.getProperty(AnimationTimerAbility.VALUE);
            Integer prev = instance.getProperty(AnimationTimerAbility.PREV_VALUE);
            if (value == null) return 0;
            float v = Mth.m_14179_(partialTicks, prev == null ? value : prev, value);
            return Mth.m_14036_((v - start) / (end - start), 0, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                        FirstPersonContext firstPerson, float partialTicks) {
        if (!net.evmetec.material.EvmetecProperties.hasForm(player, "half_arburian_pelarota")) return;

        // Arm retraction: reset arms and chest while the ball animation plays.
        float form = progress(player, "half_ball", partialTicks, 0, 3);
        if (form > 0) {
            builder.get(PlayerModelPart.RIGHT_ARM).setXRotDegrees(0).setYRotDegrees(0).setZRotDegrees(0).animate(Easing.INOUTEXPO, form);
            builder.get(PlayerModelPart.LEFT_ARM).setXRotDegrees(0).setYRotDegrees(0).setZRotDegrees(0).animate(Easing.INOUTEXPO, form);
            builder.get(PlayerModelPart.CHEST).setXRotDegrees(0).setYRotDegrees(0).setZRotDegrees(0).animate(Easing.INOUTEXPO, form);
        }

        // Body squash-stretch on roll entry
        float roll1 = progress(player, "half_ball_pivot", partialTicks, 0, 6);
        if (roll1 > 0) {
            builder.get(PlayerModelPart.BODY).setY(4).animate(Easing.INOUTBACK, roll1);
            builder.get(PlayerModelPart.BODY).scaleY(1.2f).animate(Easing.LINEAR, roll1);
        }

        // The second window of the same timer brings the body back to Y 0 and squeezes it to 0.8
        // height, undoing the entry stretch.
        float roll2 = progress(player, "half_ball_pivot", partialTicks, 6, 12);
        if (roll2 > 0) {
            builder.get(PlayerModelPart.BODY).setY(0).scaleY(0.8f).animate(Easing.OUTBACK, roll2);
        }

        if (enabled(player, "half_ball")) {
            roll(builder, player, firstPerson, partialTicks);
        } else {
            // Dropping the state means the next roll starts with zeroed squash and a fresh spin
            // start.
            State s = STATE.get(player);
            if (s != null) STATE.remove(player);
        }
    }

    // Per-tick state is only advanced once per tick, even if animate runs several times in one frame.
    private void roll(Builder builder, AbstractClientPlayer player, FirstPersonContext firstPerson, float partialTicks) {
        State st = STATE.computeIfAbsent(player, p -> new State());
        // lastTick is written on every path out of roll, so later calls within the same tick only
        // interpolate and leave the state alone.
        boolean newTick = st.lastTick != player.f_19797_;
        if (newTick) {
            st.heightDistO = st.heightDist;
            st.squashAmountO = st.squashAmount;

            double y = player.m_20186_();
            double vy = player.m_20184_().f_82480_;
            // While airborne and moving vertically, squash is cleared and heightDist eases toward
            // 9·v², keeping 70% of the old value. For example, from 0 with vy = -0.5 it becomes
            // 0.3 · 2.25 = 0.675.
            if (st.lastY != y) {
                if (!player.m_20096_()) {
                    st.squashAmount = 0;
                    if (vy < 0) st.landingVelocity = (float) Math.abs(vy);
                    float v = (float) Math.abs(vy);
                    st.heightDist = st.heightDist * 0.7f + (v * v * 9f) * 0.3f;
                    st.onGroundTimer = 0;
                }
                st.lastY = y;
            }
            boolean landed = !st.wasOnGround && player.m_20096_();
            st.wasOnGround = player.m_20096_();
            // Landing squash combines fall speed and height, for example 0.8 · 0.25 + 5 / 25 =
            // 0.4, clamped to 0.02..1.2. Landings at 0.1 or slower are ignored.
            if (landed && st.landingVelocity > 0.1f) {
                st.squashAmount = Mth.m_14036_(st.landingVelocity * 0.25f + st.heightDist / 25f, 0.02f, 1.2f);
            }
            // On the ground heightDist shrinks by 25% each tick. Squash is held for one tick, then
            // decays by 20%. Once both drop below 0.01, every value, the previous ones included,
            // is zeroed, so the interpolation stops too.
            if (player.m_20096_() && (st.heightDist > 0 || st.squashAmount > 0)) {
                st.onGroundTimer++;
                st.heightDist *= 0.75f;
                if (st.onGroundTimer > 1) st.squashAmount *= 0.8f;
                if (st.heightDist < 0.01f && st.squashAmount < 0.01f) {
                    st.landingVelocity = st.squashAmountO = st.squashAmount = st.heightDistO = st.heightDist = 0;
                }
            }
        }

        // Snap-back squash-stretch
        float h = st.heightDistO + (st.heightDist - st.heightDistO) * partialTicks;
        float sq = st.squashAmountO + (st.squashAmount - st.squashAmountO) * partialTicks;
        // Height stretches the body tall and thin, while squash makes it short and wide. With h =
        // 0 and sq = 0.4, scaleY is 1 and scaleXZ is 1.24. With h = 8 and sq = 0, scaleY is 1.1
        // and scaleXZ is about 0.92.
        float scaleY = Mth.m_14036_(1 + (h / 80f) * (1 - sq * 0.8f), 0.2f, 1.2f);
        float scaleXZ = Mth.m_14036_((1 - h / 105f) * (1 + sq * 0.6f), 0.9f, 2.75f);
        builder.get(PlayerModelPart.BODY).scaleY(scaleY).scaleX(scaleXZ).scaleZ(scaleXZ).animate(Easing.LINEAR, 1);

        // Spin chest while rolling
        if (firstPerson.firstPerson()) { st.lastTick = player.f_19797_; return; }

        float pivot12 = progress(player, "half_ball_pivot", partialTicks, 12, 15);
        // Before the 12..15 timer window opens, the phase is reset. The first spinning tick then
        // starts with zero delta and the chest does not jump.
        if (pivot12 <= 0) {
            st.phasePrev = st.phaseCurr = 0;
            st.justStartedSpinning = true;
            if (!player.m_6047_())
                builder.get(PlayerModelPart.CHEST).setXRotDegrees(0).animate(Easing.LINEAR, 1);
            st.lastTick = player.f_19797_;
            return;
        }

        if (newTick) {
            st.phasePrev = st.phaseCurr;
            st.walkPosPrev = st.walkPosCurr;

            // Compute horizontal movement delta this tick.
            double dx = player.m_20185_() - player.f_19854_;
            double dz = player.m_20189_() - player.f_19856_;
            // Horizontal distance per tick, scaled by 20 ticks per second.
            float speed = (float) Math.sqrt(dx * dx + dz * dz) * 20;
            // Feeds a clamped speed into the player's walk animation and reads back its position.
            // The change in that position, not raw distance, drives the spin.
            player.f_267362_.m_267566_(Mth.m_14036_(speed * 0.12f, 0, 10), 1);
            st.walkPosCurr = player.f_267362_.m_267756_();

            if (st.justStartedSpinning) {
                st.walkPosPrev = st.walkPosCurr;
                st.justStartedSpinning = false;
            }
            float delta = st.walkPosCurr - st.walkPosPrev;
            // Degrees to radians
            float yaw = player.m_146908_() * 0.017453292f;
            // Projects the movement onto the facing direction. With yaw 0 it equals dz, and moving
            // backward makes it negative, so the chest spins the other way.
            float forward = (float) (dx * -Mth.m_14031_(yaw) + dz * Mth.m_14089_(yaw));
            st.phaseCurr += delta * 7.5f * Math.signum(forward);
            // Subtracts the same multiple of 360 from both phases, so the angle mod 360 and the
            // step between them stay the same while float precision is kept.
            if (Math.abs(st.phaseCurr) > 1_000_000) {
                float wrap = st.phaseCurr - st.phaseCurr % 360; // both phases, so the step between them stays
                st.phaseCurr -= wrap;
                st.phasePrev -= wrap;
            }
            st.lastTick = player.f_19797_;
        }

        // Interpolates between the last two tick phases for smooth rotation within a tick.
        float angle = Mth.m_14179_(partialTicks, st.phasePrev, st.phaseCurr) % 360;
        builder.get(PlayerModelPart.CHEST).setXRotDegrees(angle);
    }
}
