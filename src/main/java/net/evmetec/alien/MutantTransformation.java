package net.evmetec.alien;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.evmetec.material.EvmetecProperties;

import org.joml.Vector3f;

/**
 * The mutant's transformation:
 *  * on the client, the progress of the 4.5-second animation and its strobe windows;
 *  * on the server, a 90-tick sequence of particles and sounds anchored to her body, played while
 *    she is slowed down.
 */
public class MutantTransformation {
    public static final long DURATION_MS = 4500;
    public static final int DURATION_TICKS = 90;

    // Stages, as fractions of the transformation.
    public static final float HEAT_ARM = 0.20f;      // one arm heats up
    public static final float CRYSTAL_ARM = 0.30f;   // the other arm crystallizes
    public static final float BODY = 0.40f;          // body swells
    public static final float BUBBLES = 0.55f;       // flesh bubbles on the back
    public static final float WINGS = 0.68f;         // wings burst out
    public static final float TAIL = 0.80f;          // tail extends
    public static final float ROAR = 0.88f;          // roar

    // Progress windows in which the animation strobes; the server marks each window's start.
    private static final float[][] STROBES = {
        {0.030f, 0.055f}, {0.090f,  0.110f}, {0.160f, 0.180f},  // start
        {0.200f, 0.215f}, {0.260f,  0.275f},                    // heat arm
        {0.300f, 0.315f}, {0.360f,  0.380f},                    // crystal arm
        {0.400f, 0.420f},                                       // body
        {0.480f, 0.495f},
        {0.680f, 0.700f},                                       // wings
        {0.880f, 0.905f},                                       // roar
    };

    private static final Map<UUID, Long> STARTS = new ConcurrentHashMap<>();
    private static final Map<UUID, String> SEEN = new ConcurrentHashMap<>();

    /** Tracks the entity's alien and stamps the start time when it changes to the mutant.
     *  Client-local map — only run it from client paths. */
    public static void observe(LivingEntity entity) {
        String alien = EvmetecProperties.getAlien(entity);
        String last = SEEN.put(entity.m_20148_(), alien);
        if (last == null || last.equals(alien)) return;
        if ("mutant".equals(alien)) STARTS.put(entity.m_20148_(), Util.m_137550_());
        else STARTS.remove(entity.m_20148_());
    }

    /** 0→1 transformation progress for [entity] on the client; 1 when not transforming. */
    public static float progress(LivingEntity entity) {
        if (entity == null || !entity.m_9236_().f_46443_) return 1f;
        observe(entity);
        Long start = STARTS.get(entity.m_20148_());
        if (start == null) return 1f;
        if (!"mutant".equals(EvmetecProperties.getAlien(entity))) {
            STARTS.remove(entity.m_20148_());
            return 1f;
        }
        float t = (float) (Util.m_137550_() - start) / DURATION_MS;
        if (t >= 1f) {
            STARTS.remove(entity.m_20148_());
            return 1f;
        }
        return Math.max(0f, t);
    }

    /** True while the transformation animation is running for [entity]. */
    public static boolean transforming(LivingEntity entity) { return progress(entity) < 1f; }

    /** True while [progress] falls inside a strobe window. */
    public static boolean strobe(float progress) {
        if (progress >= 1f) return false;
        for (float[] window : STROBES) if (progress >= window[0] && progress < window[1]) return true;
        return false;
    }

    // ---- server side ----------------------------------------------------------------------------

    /** Ticks elapsed per player whose transformation is running on the server. */
    private static final Map<UUID, Integer> RUNNING = new ConcurrentHashMap<>();
    private static final DustParticleOptions FLESH = new DustParticleOptions(new Vector3f(0.69f, 0.03f, 0.11f), 1.4f);
    private static final DustParticleOptions SPARK = new DustParticleOptions(new Vector3f(1.0f, 0.8f, 0.2f), 0.9f);
    private static final ParticleOptions CRYSTAL = new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42695_));
    private static final ParticleOptions WING_BITS = new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42518_));
    private static final ParticleOptions FLESH_CHUNKS = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50180_.m_49966_());

    /** Stops a running transformation and lifts its slowdown. */
    public static void reset(LivingEntity entity) {
        if (RUNNING.remove(entity.m_20148_()) != null) entity.m_21195_(MobEffects.f_19597_);
    }

    public static boolean isRunningOnServer(LivingEntity entity) { return RUNNING.containsKey(entity.m_20148_()); }

    /** Starts the server sequence and slows her down for its duration. */
    public static void start(LivingEntity entity) {
        RUNNING.put(entity.m_20148_(), 0);
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION_TICKS, 4, false, false, false));
    }

    public static void serverTick(ServerPlayer player) {
        Integer tick = RUNNING.get(player.m_20148_());
        if (tick == null) return;
        if (!"mutant".equals(EvmetecProperties.getAlien(player)) || tick > DURATION_TICKS || !player.m_6084_()) {
            RUNNING.remove(player.m_20148_());
            if (tick < DURATION_TICKS) player.m_21195_(MobEffects.f_19597_);
            return;
        }
        RUNNING.put(player.m_20148_(), tick + 1);
        ServerLevel level = player.m_284548_();
        float p = tick / (float) DURATION_TICKS;

        // A heartbeat that speeds up until the bubbles stage.
        if (p < BUBBLES && tick % (p < 0.20f ? 12 : p < 0.40f ? 9 : 6) == 0)
            sound(level, player, SoundEvents.f_215762_, 1.2f, 0.6f + p);
        if (startsWindow(tick)) { // a flash at each strobe window's start
            Vec3 c = at(player, 0.0, 0.55, 0.0);
            level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
        }

        // Sparks gathering on the heating arm.
        if (tick >= 4 && tick < at(HEAT_ARM) && tick % 3 == 0) {
            Vec3 arm = at(player, 0.38, 0.55, 0.05);
            level.m_8767_(SPARK, arm.f_82479_, arm.f_82480_, arm.f_82481_, 4, 0.08, 0.2, 0.08, 0);
            if (tick % 6 == 0) sound(level, player, SoundEvents.f_11708_, 0.7f, 0.6f);
        }
        // The heated arm bursts into flame.
        if (tick == at(HEAT_ARM)) {
            Vec3 arm = at(player, 0.50, 0.50, 0.05);
            level.m_8767_(ParticleTypes.f_123744_, arm.f_82479_, arm.f_82480_, arm.f_82481_, 30, 0.20, 0.40, 0.20, 0.04);
            level.m_8767_(ParticleTypes.f_123756_, arm.f_82479_, arm.f_82480_, arm.f_82481_, 6, 0.20, 0.30, 0.20, 0);
            sound(level, player, SoundEvents.f_11874_, 1.0f, 0.7f);
            sound(level, player, SoundEvents.f_11708_, 1.0f, 0.5f);
        }
        // Crystal shards form over the other arm.
        if (tick == at(CRYSTAL_ARM)) {
            Vec3 arm = at(player, -0.50, 0.50, 0.05);
            level.m_8767_(CRYSTAL, arm.f_82479_, arm.f_82480_, arm.f_82481_, 30, 0.20, 0.40, 0.20, 0.08);
            level.m_8767_(ParticleTypes.f_123810_, arm.f_82479_, arm.f_82480_, arm.f_82481_, 8, 0.20, 0.30, 0.20, 0.05);
            sound(level, player, SoundEvents.f_144050_, 1.0f, 0.6f);
            sound(level, player, SoundEvents.f_11983_, 0.6f, 0.7f);
        }
        // The body swells.
        if (tick == at(BODY)) {
            Vec3 c = at(player, 0.0, 0.50, 0.0);
            level.m_8767_(FLESH, c.f_82479_, c.f_82480_, c.f_82481_, 50, 0.5, 0.6, 0.5, 0.02);
            level.m_8767_(ParticleTypes.f_123759_, c.f_82479_, c.f_82480_, c.f_82481_, 12, 0.4, 0.3, 0.4, 0.05);
            sound(level, player, SoundEvents.f_12389_, 1.2f, 0.5f);
            sound(level, player, SoundEvents.f_12362_, 1.0f, 0.8f);
        }
        // Flesh bubbling on the back until the wings break out.
        if (tick >= at(BUBBLES) && tick < at(WINGS) && tick % 3 == 0) {
            Vec3 back = at(player, (level.f_46441_.m_188501_() - 0.5) * 0.6, 0.60 + level.f_46441_.m_188501_() * 0.25, -0.35);
            level.m_8767_(FLESH, back.f_82479_, back.f_82480_, back.f_82481_, 6, 0.15, 0.1, 0.15, 0);
            sound(level, player, SoundEvents.f_12388_, 0.8f, 0.5f + level.f_46441_.m_188501_() * 0.3f);
        }
        // The wings tear free, fragments flying off.
        if (tick == at(WINGS)) {
            Vec3 back = at(player, 0.0, 0.72, -0.40);
            level.m_8767_(FLESH, back.f_82479_, back.f_82480_, back.f_82481_, 40, 0.35, 0.25, 0.2, 0.15);
            level.m_8767_(FLESH_CHUNKS, back.f_82479_, back.f_82480_, back.f_82481_, 25, 0.3, 0.2, 0.2, 0.2);
            level.m_8767_(WING_BITS, back.f_82479_, back.f_82480_, back.f_82481_, 15, 0.3, 0.3, 0.2, 0.15);
            sound(level, player, SoundEvents.f_12389_, 1.2f, 0.7f);
            sound(level, player, SoundEvents.f_12230_, 1.2f, 0.8f);
        }
        // The tail whips out.
        if (tick == at(TAIL)) {
            Vec3 tail = at(player, 0.0, 0.30, -0.45);
            level.m_8767_(FLESH, tail.f_82479_, tail.f_82480_, tail.f_82481_, 15, 0.15, 0.1, 0.15, 0.05);
            sound(level, player, SoundEvents.f_12392_, 1.0f, 0.6f);
        }
        // The roar.
        if (tick == at(ROAR)) {
            sound(level, player, SoundEvents.f_12363_, 1.6f, 0.85f);
            sound(level, player, SoundEvents.f_11705_, 1.0f, 0.6f);
        }
        // For eight ticks after the roar, flames spray forward from the hand.
        if (tick >= at(ROAR) && tick < at(ROAR) + 8) {
            Vec3 look = Vec3.m_82498_(0f, player.f_20883_);
            Vec3 hand = at(player, 0.55, 0.45, 0.35);
            for (int i = 0; i < 6; i++) {
                Vec3 v = look.m_82520_((level.f_46441_.m_188500_() - 0.5) * 0.6, level.f_46441_.m_188500_() * 0.4,
                    (level.f_46441_.m_188500_() - 0.5) * 0.6).m_82541_();
                // count 0: the offsets are the particle's direction
                level.m_8767_(ParticleTypes.f_123744_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 0.35);
            }
            level.m_8767_(ParticleTypes.f_123755_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 2, 0.1, 0.1, 0.1, 0.02);
        }
    }

    /** The tick at which [progress] is reached. */
    private static int at(float progress) { return Math.round(progress * DURATION_TICKS); }

    private static boolean startsWindow(int tick) {
        for (float[] window : STROBES) if (tick == at(window[0])) return true;
        return false;
    }

    /** A point relative to the entity's body rotation, scaled by its width. */
    private static Vec3 at(LivingEntity entity, double left, double up, double forward) {
        double rad = Math.toRadians(entity.f_20883_), s = entity.m_20205_() / 0.6;
        double fx = -Math.sin(rad), fz = Math.cos(rad), lx = Math.cos(rad), lz = Math.sin(rad);
        return new Vec3(entity.m_20185_() + (lx * left + fx * forward) * s,
            entity.m_20186_() + entity.m_20206_() * up,
            entity.m_20189_() + (lz * left + fz * forward) * s);
    }

    private static void sound(net.minecraft.server.level.ServerLevel level, LivingEntity entity,
                              net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch);
    }

}
