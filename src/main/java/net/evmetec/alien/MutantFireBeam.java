package net.evmetec.alien;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.mastery.MutantStruggle;
import net.evmetec.material.EvmetecProperties;

/**
 * Mutant fire beam: hold right click and the hand pours fire. A five-tick
 * lease - every hold packet renews it, so the stream lives as long as the
 * button is held and stops shortly after release.
 */
public class MutantFireBeam {
    /** Beam reach in blocks. */
    public static final double RANGE = 15.0;
    /** Damage per hit. */
    public static final float DAMAGE = 9.0F;
    /** Seconds a hit target burns; also the block-ignition cadence in ticks. */
    private static final int FIRE_SECONDS = 6;
    /** Ticks a single hold packet keeps the beam alive. */
    private static final int HOLD_TICKS = 5;

    /** Flame particles spawned per tick. */
    private static final int PARTICLES = 135;

    /**
     * Game tick up to which the beam stays live, inclusive, per player UUID; shared by all players
     * and levels.
     */
    private static final Map<UUID, Long> UNTIL = new ConcurrentHashMap<>();
    /** Game tick the current hold began. */
    private static final Map<UUID, Long> STARTED = new ConcurrentHashMap<>();

    /** Right-click packet: lease the beam for a moment - only as the mutant,
     *  not mid-transformation, with fire enabled and an empty main hand. */
    public static void hold(ServerPlayer player) {
        if (!"mutant".equals(EvmetecProperties.getAlien(player))
                || MutantTransformation.isRunningOnServer(player)
                || EvmetecProperties.isMutantOff(player, "fire")
                || !player.m_21205_().m_41619_())
            return;
        long now = player.m_9236_().m_46467_();
        // A new start time and sound only come when the lease has run out, so renewals during one
        // hold keep the first start tick and stay silent.
        if (!isFiring(player)) {
            STARTED.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();
            // Start sound, once per press
            level.m_6263_(null, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(),
                    sound("alienevo:heatblast_fireshot", SoundEvents.f_11705_),
                    SoundSource.PLAYERS, 0.8F, 1.0F);
        }
        // Each packet pushes the lease to now plus five. A packet at tick 100 keeps the beam
        // firing through tick 105, and it stops at 106 unless renewed.
        UNTIL.put(player.m_20148_(), now + HOLD_TICKS);
    }

    public static boolean isFiring(ServerPlayer player) {
        Long until = UNTIL.get(player.m_20148_());
        return until != null && player.m_9236_().m_46467_() <= until;
    }

    /**
     * Clearing both maps makes the next hold count as a new press, with a fresh start tick and
     * start sound.
     */
    public static void stop(LivingEntity host) {
        UNTIL.remove(host.m_20148_());
        STARTED.remove(host.m_20148_());
    }

    /** Each server tick while firing: hit, ignite and spawn particles. */
    public static void tick(ServerPlayer player) {

        if (!isFiring(player))
            return;
        // An item in hand, fire switched off or being in water ends the stream
        if (!player.m_21205_().m_41619_()
                || EvmetecProperties.isMutantOff(player, "fire")
                || player.m_20072_()) {
            stop(player);
            return;
        }

        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // With no start recorded, age is 0, so the animation and shot notice both fire on this
        // tick.
        long age = now - STARTED.getOrDefault(player.m_20148_(), now);
        Vec3 hand = beamOrigin(player);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(RANGE));
        BlockHitResult block = level.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Clipping the end to the block hit keeps entities behind a wall out of reach.
        if (block.m_6662_() != HitResult.Type.MISS)
            end = block.m_82450_();
        // Only entities inside the player's box, stretched the full range along the look and grown
        // by one block on every side, are tested against the ray.
        AABB sweep = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, sweep,
                entity -> entity instanceof LivingEntity && entity.m_6084_()
                        && !entity.m_5833_() && entity != player
                        && !player.m_20365_(entity),
                RANGE * RANGE);
        Vec3 to = hit != null ? hit.m_82450_() : end;

        // An entity hit takes priority; blocks are only set alight when no entity was hit.
        if (hit != null && hit.m_82443_() instanceof LivingEntity mob) {
            // Burning is applied only when the hurt call returns true.
            if (mob.m_6469_(fireDamage(level, player), DAMAGE))
                mob.m_20254_(FIRE_SECONDS);
        } else if (block.m_6662_() == HitResult.Type.BLOCK
                && now % FIRE_SECONDS == 0
                && level.m_46469_().m_46207_(GameRules.f_46132_)) {
            // Set fire to the face the beam hits, at a slow cadence
            BlockPos at = block.m_82425_().m_121945_(block.m_82434_());
            if (level.m_46859_(at)
                    && BaseFireBlock.m_49255_(level, at,
                    block.m_82434_().m_122424_())
                    && player.m_142265_(level, at))
                level.m_7731_(at, BaseFireBlock.m_49245_(level, at), 11);
        }

        // Particles stream from the hand toward the impact point
        Vec3 course = to.m_82546_(hand);
        // A squared length under 1.0E-4 (length under 0.01) has no usable direction, so the look
        // vector is used instead.
        course = course.m_82556_() < 1.0E-4 ? look : course.m_82541_();
        ParticleOptions fire = fireParticle();
        for (int i = 0; i < PARTICLES; i++) {
            // Spawn points jitter up to 0.25 per axis, and velocity up to 0.15 per axis around a
            // speed of 1.3 along the course.
            double jx = (level.f_46441_.m_188500_() - 0.5) * 2.0 * 0.25;
            double jy = (level.f_46441_.m_188500_() - 0.5) * 2.0 * 0.25;
            double jz = (level.f_46441_.m_188500_() - 0.5) * 2.0 * 0.25;
            Vec3 v = course.m_82490_(1.3).m_82520_(
                    (level.f_46441_.m_188500_() - 0.5) * 2.0 * 0.15,
                    (level.f_46441_.m_188500_() - 0.5) * 2.0 * 0.15,
                    (level.f_46441_.m_188500_() - 0.5) * 2.0 * 0.15);
            // A count of zero makes the three offsets act as the particle's motion, scaled by the
            // last argument.
            level.m_8767_(fire, hand.f_82479_ + jx, hand.f_82480_ + jy,
                    hand.f_82481_ + jz, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
        }

        // Beam animation state every other tick, shot notice every ten ticks
        if (age % 2L == 0L)
            EvmetecProperties.setMutantMove(player, "beam:" + now);
        if (age % 10L == 0L)
            MutantStruggle.onShot(player, "fire_ball");
    }

    /** Beam start: from the eyes, 0.4 to the side, 0.9 forward and 0.23
     *  down, scaled by the player's width. */
    private static Vec3 beamOrigin(ServerPlayer player) {
        // Width 0.6 gives scale 1; a player 1.2 wide doubles every offset.
        double scale = player.m_20205_() / 0.6;
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 side = look.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        return player.m_146892_().m_82549_(side.m_82490_(-0.40 * scale))
                .m_82549_(look.m_82490_(0.9 * scale)).m_82520_(0.0, -0.23 * scale, 0.0);
    }

    private static DamageSource fireDamage(ServerLevel level, ServerPlayer player) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268631_), player);
    }

    private static ParticleOptions fireParticle() {
        ParticleType<?> particle = BuiltInRegistries.f_257034_.m_7745_(
                new ResourceLocation("alienevo", "pyronite_fire"));
        // Falls back to the vanilla particle when the mod's type is missing or is not a simple
        // type.
        return particle instanceof SimpleParticleType simple ? simple : ParticleTypes.f_123744_;
    }

    private static SoundEvent sound(String id, SoundEvent fallback) {
        SoundEvent event = BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation(id));
        // Falls back when the sound id is not registered.
        return event != null ? event : fallback;
    }
}
