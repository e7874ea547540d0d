/*
 * Mirrors a player's state onto a separate dummy entity on every call, then, once per new value of
 * the player's f_19797_ counter, advances type-specific animation fields on the dummy, choosing
 * the branch by its runtime class. A per-player State in a WeakHashMap remembers the last tick
 * handled and the previous swing and airborne flags, so rising edges can be detected. The helper
 * methods are reached only from the per-tick part of animate.
 */
package net.evmetec.client;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.Vec3;

/** Copies the player's movement onto the dummy mob and advances the dummy's own animation fields
 *  (squid tentacles, guardian tail, rabbit hop, slime squish, attack timers…), since the dummy is
 *  never ticked. The per-tick part runs at most once per game tick for each player. */
public class MorphAnimator {

    /**
     * lastTick starts at Integer.MIN_VALUE so that a player's first call normally passes the
     * once-per-tick check.
     */
    private static final class State {
        int lastTick = Integer.MIN_VALUE;
        boolean wasSwinging;
        boolean wasAirborne;
    }

    /**
     * Weak keys let a player's State be dropped once nothing else references that player object.
     */
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();

    public static void animate(LivingEntity player, LivingEntity dummy) {
        State st = STATES.computeIfAbsent(player, p -> new State());
        // Per-axis differences between paired reads on the player, passed to the dummy and reused
        // by the tick branches below.
        Vec3 move = new Vec3(player.m_20185_() - player.f_19854_,
                player.m_20186_() - player.f_19855_,
                player.m_20189_() - player.f_19856_);
        // The 1.0e-5 threshold on m_165925_ treats tiny jitter as standing still, which gates the
        // sitting pose and several branches below.
        boolean moving = move.m_165925_() > 1.0e-5;
        boolean airborne = !player.m_20096_();

        dummy.m_20256_(move);
        dummy.f_19798_ = player.m_20069_();
        dummy.m_6858_(player.m_20142_());
        Pose pose = player.m_6047_() ? Pose.CROUCHING : Pose.STANDING;
        if (dummy.m_20089_() != pose) dummy.m_20124_(pose);

        // Sitting pose: a crouching player standing still on the ground makes the dummy sit.
        boolean sitting = player.m_6047_() && !moving && !airborne;
        if (dummy instanceof TamableAnimal tamable) {
            tamable.m_21837_(sitting);
        } else if (dummy instanceof Fox fox) {
            // The fox also gets m_28614_ true only when crouching but not sitting: crouch-walking
            // gives (false, true), and crouching still on the ground gives (true, false).
            fox.m_28610_(sitting);
            fox.m_28614_(player.m_6047_() && !sitting);
        }

        // Everything below runs at most once per game tick.
        if (player.f_19797_ == st.lastTick) return;
        st.lastTick = player.f_19797_;
        // This is true only on the first handled tick where f_20911_ is set after one where it
        // wasn't, so holding it does not restart the timers below.
        boolean swingStarted = player.f_20911_ && !st.wasSwinging;
        st.wasSwinging = player.f_20911_;

        // For the guardian, vertical change above 0.01 per tick also counts as moving.
        if (dummy instanceof Squid squid) tickSquid(squid, move, player.m_20069_(), player.f_19797_);
        else if (dummy instanceof Guardian guardian) tickGuardian(guardian, moving || Math.abs(move.f_82480_) > 0.01, player.m_20069_());
        else if (dummy instanceof Rabbit rabbit) tickRabbit(rabbit, moving, airborne);
        else if (dummy instanceof Slime slime) {
            // The old value is saved before the update.
            slime.f_33585_ = slime.f_33584_;
            // While airborne the target is vertical motion times 4, limited to -0.5..1.0 (y 0.2
            // gives 0.8); on the landing tick it is -0.5, otherwise 0.
            float target = airborne ? (float) Mth.m_14008_(move.f_82480_ * 4.0, -0.5, 1.0) : (st.wasAirborne ? -0.5F : 0.0F);
            // It moves halfway to the target each tick: from 0 toward 0.8 it goes 0.4, 0.6, 0.7.
            slime.f_33584_ += (target - slime.f_33584_) * 0.5F;
        } else if (dummy instanceof Frog frog) {
            // f_218459_ is started once on take-off outside water, and m_216973_ is called on it
            // each grounded tick.
            if (airborne && !st.wasAirborne && !player.m_20069_()) frog.f_218459_.m_216977_(player.f_19797_);
            else if (!airborne) frog.f_218459_.m_216973_();
        } else if (dummy instanceof IronGolem golem) {
            // The timer is set to 10 on a swing's rising edge, then drops one per tick and stops
            // at 0; the next three branches work the same way.
            golem.f_28830_ = swingStarted ? 10 : Math.max(0, golem.f_28830_ - 1);
        } else if (dummy instanceof Ravager ravager) {
            ravager.f_33320_ = swingStarted ? 10 : Math.max(0, ravager.f_33320_ - 1);
        } else if (dummy instanceof Hoglin hoglin) {
            hoglin.f_34483_ = swingStarted ? 10 : Math.max(0, hoglin.f_34483_ - 1);
        } else if (dummy instanceof Zoglin zoglin) {
            zoglin.f_34199_ = swingStarted ? 10 : Math.max(0, zoglin.f_34199_ - 1);
        } else if (dummy instanceof Warden warden) {
            if (swingStarted) warden.f_219313_.m_216977_(player.f_19797_);
        }
        // It is stored after the branches, so the slime and frog checks compare against the
        // previous tick's flag.
        st.wasAirborne = airborne;
    }

    /** Advances the squid's tentacle and body-tilt animation. */
    private static void tickSquid(Squid squid, Vec3 move, boolean inWater, int tick) {
        // Each field pair first copies the current value, so the first field keeps the value from
        // before this tick.
        squid.f_29950_ = squid.f_29938_;
        squid.f_29939_ = squid.f_29951_;
        squid.f_29941_ = squid.f_29940_;
        squid.f_29943_ = squid.f_29942_;
        boolean swimming = move.m_82556_() > 0.0001;
        squid.f_29940_ += swimming ? 0.35F : 0.15F;
        // The phase wraps at 2π, and f_29941_ shifts by the same amount so the gap between the
        // pair survives the wrap: 6.3 becomes about 0.0168.
        if (squid.f_29940_ > 6.2831855F) {
            squid.f_29940_ -= 6.2831855F;
            squid.f_29941_ -= 6.2831855F;
        }
        if (inWater) {
            float f = squid.f_29940_ / (float) Math.PI;
            // With phase p below π this is m_14031_ of p²/π, scaled by π/4; from π to 2π it stays
            // 0.
            squid.f_29942_ = squid.f_29940_ < (float) Math.PI ? Mth.m_14031_(f * f * (float) Math.PI) * (float) Math.PI * 0.25F : 0.0F;
            if (swimming) {
                double h = move.m_165924_();
                // The angle from m_14136_ of horizontal length and vertical motion is converted to
                // degrees and negated; f_29938_ moves 15% of the way toward it per tick, or 5%
                // toward 0 when still.
                float target = -((float) Mth.m_14136_(h, move.f_82480_)) * 57.295776F;
                squid.f_29938_ += (target - squid.f_29938_) * 0.15F;
            } else {
                squid.f_29938_ += (0.0F - squid.f_29938_) * 0.05F;
            }
        } else {
            squid.f_29942_ = Mth.m_14154_(Mth.m_14031_(squid.f_29940_)) * (float) Math.PI * 0.25F;
            // Out of water, f_29938_ moves 2% per tick toward -90.
            squid.f_29938_ += (-90.0F - squid.f_29938_) * 0.02F;
        }
    }

    /** Blends the guardian's tail and spike animation between dry land, swimming and idling in water. */
    private static void tickGuardian(Guardian g, boolean moving, boolean inWater) {
        g.f_32799_ = g.f_32798_;
        g.f_32802_ = g.f_32801_;
        if (!inWater) {
            g.f_32800_ = 2.0F;
            g.f_32801_ = g.m_217043_().m_188501_();
        } else if (moving) {
            // A rate below 0.5 jumps to 4, then decays 10% per tick toward 0.5: 4, 3.65, 3.335.
            g.f_32800_ = g.f_32800_ < 0.5F ? 4.0F : g.f_32800_ + (0.5F - g.f_32800_) * 0.1F;
            g.f_32801_ += (0.0F - g.f_32801_) * 0.25F;
        } else {
            g.f_32800_ += (0.125F - g.f_32800_) * 0.2F;
            g.f_32801_ += (1.0F - g.f_32801_) * 0.06F;
        }
        // f_32798_ accumulates whichever rate was chosen above.
        g.f_32798_ += g.f_32800_;
    }

    /** Advances the rabbit's jump timer, which drives its hop animation. */
    private static void tickRabbit(Rabbit rabbit, boolean moving, boolean airborne) {
        // A running hop counts f_29649_ up to f_29650_ first; after that, moving or airborne
        // starts a new 10-tick hop, otherwise both reset to 0.
        if (rabbit.f_29650_ > 0 && rabbit.f_29649_ < rabbit.f_29650_) {
            rabbit.f_29649_++;
        } else if (moving || airborne) {
            rabbit.f_29650_ = 10;
            rabbit.f_29649_ = 0;
        } else {
            rabbit.f_29650_ = 0;
            rabbit.f_29649_ = 0;
        }
    }
}
