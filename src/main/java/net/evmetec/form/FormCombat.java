package net.evmetec.form;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.evmetec.dna.DnaPower;
import net.evmetec.material.MatterTrait;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Combat hooks for DNA powers, matter traits and forms.
 *
 * <p>On the defending side, powers and traits can cancel a hit, scale its
 * damage or strike back at a melee attacker. On the attacking side, a melee
 * hit by a player applies the attacker's DNA effects, the offensive traits
 * of the absorbed matter and the active form's knockback, splash and
 * feedback.
 */
public class FormCombat {

    /**
     * Game-time ticks between explosive discharges. A discharge at tick 1000 blocks the next one
     * until tick 1060.
     */
    private static final int EXPLOSIVE_COOLDOWN = 60;

    /** tick stamp of each player's last explosive discharge */
    private static final Map<UUID, Long> LAST_EXPLOSION = new WeakHashMap<>();

    /** guards re-entrant damage (retaliation and splash) */
    private static boolean reentrant = false;

    public static void init() {
        LivingEntityEvents.HURT.register((target, source, amount) -> {
            // The reentrant check comes first. Retaliation and splash damage pass through
            // untouched, skipping both the defense gates and the on-hit effects. This stops two
            // thorny or guardian bodies from striking back at each other without end, and stops
            // splash from setting off more splash.
            if (reentrant || !(target.m_9236_() instanceof ServerLevel level)) {
                return EventResult.pass();
            }
            // a cancelled hit skips the on-hit effects
            if (defend(level, target, source, amount)) {
                return EventResult.cancel();
            }
            // The amount is read after defend has scaled it, so the on-hit effects see the boosted
            // arrow or reduced blast value.
            onHit(level, target, source, amount.get());
            return EventResult.pass();
        });
    }

    /**
     * @return true to cancel the damage entirely
     */
    private static boolean defend(ServerLevel level, LivingEntity target, DamageSource source,
                                  AtomicReference<Float> amount) {
        // archers hit harder with bow arrows, crossbowmen with crossbow bolts
        // (checked before any cancel, so it applies to every target)
        if (source.m_7640_() instanceof AbstractArrow arrow
                && source.m_7639_() instanceof LivingEntity shooter) {
            Set<DnaPower> shooterPowers = EvmetecProperties.getDnaPowers(shooter);
            if ((shooterPowers.contains(DnaPower.ARCHER) && !arrow.m_36795_())
                    || (shooterPowers.contains(DnaPower.CROSSBOWMAN) && arrow.m_36795_())) {
                // Bow and crossbow bonus: 6 arrow damage becomes 9.
                amount.set(amount.get() * 1.5f);
            }
        }
        // the target's own blasts never hurt it
        if (source.m_269533_(DamageTypeTags.f_268415_) && source.m_7639_() == target) {
            // A cancel here would come before any DNA or trait gate, so own blasts never reach
            // retaliation or scaling.
            return true;
        }
        // DNA defense gates, applied to the target's own bodily powers
        Set<DnaPower> powers = EvmetecProperties.getDnaPowers(target);
        // DNA gates only run when the target has powers. Matter traits below are checked either
        // way.
        if (!powers.isEmpty()) {
            // these bodies take no fall damage
            if (source.m_269533_(DamageTypeTags.f_268549_)
                    && (powers.contains(DnaPower.FELINE) || powers.contains(DnaPower.SLIME)
                    || powers.contains(DnaPower.MAGMA) || powers.contains(DnaPower.WOOLLY)
                    || powers.contains(DnaPower.SPIDER))) {
                return true;
            }
            // a snow body ignores freezing damage
            if (source.m_269533_(DamageTypeTags.f_268419_) && powers.contains(DnaPower.SNOW)) {
                return true;
            }
            // a guardian body strikes back at melee attackers
            if (powers.contains(DnaPower.GUARDIAN)
                    && source.m_7639_() instanceof LivingEntity attacker
                    && source.m_7640_() == attacker && attacker != target
                    && !source.m_269533_(DamageTypeTags.f_268415_)) { // a blast names its maker, but is no melee hit
                // The flag is reset in finally. A throwing hurt call would otherwise leave every
                // later hit bypassing this handler.
                reentrant = true;
                try {
                    attacker.m_6469_(target.m_269291_().m_269374_(target), 2f);
                } finally {
                    reentrant = false;
                }
            }
        }
        if (!EvmetecProperties.hasMatter(target)) return false;
        Set<MatterTrait> traits = MatterTrait.of(target);
        if (traits.isEmpty()) return false;

        // defensive gates
        if (source.m_269533_(DamageTypeTags.f_268549_)
                && (traits.contains(MatterTrait.BOUNCY) || traits.contains(MatterTrait.SOFT))) {
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268745_)
                && (traits.contains(MatterTrait.FIERY) || traits.contains(MatterTrait.FIREPROOF))) {
            return true;
        }
        // cold matter shrugs off freezing damage, as FIERY does for burns
        if (source.m_269533_(DamageTypeTags.f_268419_)
                && (traits.contains(MatterTrait.FREEZING) || traits.contains(MatterTrait.FROSTY))) {
            return true;
        }
        if (source.m_276093_(DamageTypes.f_268434_) && traits.contains(MatterTrait.FROSTY)) {
            return true;
        }
        // CONDUCTIVE matter takes no lightning damage; the strike charges it
        // with effects and energy instead
        if (source.m_276093_(DamageTypes.f_268450_) && traits.contains(MatterTrait.CONDUCTIVE)) {
            // no recharge while a fresh charge is still running
            var lastingStrength = target.m_21124_(MobEffects.f_19600_);
            // A charge lasts 200 ticks. Recharging is allowed once fewer than 180 remain, 20 ticks
            // after the last charge. Repeated hits from one strike add 2000 energy at most once in
            // that window.
            if (lastingStrength == null || lastingStrength.m_19557_() < 180) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 1));
                EvmetecProperties.addEnergy(target, 2000);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12521_, SoundSource.PLAYERS, 0.6f, 1.6f);
                level.m_8767_(ParticleTypes.f_175830_,
                        target.m_20185_(), target.m_20227_(0.6), target.m_20189_(),
                        30, 0.4, 0.6, 0.4, 0.2);
            }
            // the lightning strike extinguishes the wearer, too
            target.m_20095_();
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268524_)
                && traits.contains(MatterTrait.REFLECTIVE)) {
            // REFLECTIVE turns the hit aside and fully negates the damage
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5f, 1.8f);
            level.m_8767_(ParticleTypes.f_123797_,
                    target.m_20185_(), target.m_20227_(0.6), target.m_20189_(),
                    8, 0.3, 0.3, 0.3, 0.2);
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            // EXPLOSIVE is tested before BLASTPROOF, so full immunity wins when both traits are
            // present.
            if (traits.contains(MatterTrait.EXPLOSIVE)) return true;     // immune to blasts
            if (traits.contains(MatterTrait.BLASTPROOF)) {
                // A quarter of the blast: 20 damage becomes 5.
                amount.set(amount.get() * 0.25f);
            }
        }
        // retaliation
        if (traits.contains(MatterTrait.THORNY)
                && source.m_7639_() instanceof LivingEntity attacker
                && source.m_7640_() == attacker && attacker != target
                && !source.m_269533_(DamageTypeTags.f_268415_)) {
            // This stacks with the guardian strike above, so a target with both deals 4 back in
            // one hit.
            reentrant = true;
            try {
                attacker.m_6469_(target.m_269291_().m_269374_(target), 2f);
            } finally {
                reentrant = false;
            }
        }
        return false;
    }

    private static void onHit(ServerLevel level, LivingEntity target, DamageSource source, float amount) {
        // Only a direct melee hit by a player counts. Blasts are excluded because the deferred
        // explosion below names the player as its cause. Without that exclusion, it would run
        // these effects again and could chain further blasts.
        if (!(source.m_7639_() instanceof Player attacker)
                || source.m_7640_() != attacker || attacker == target
                || source.m_269533_(DamageTypeTags.f_268415_)) return; // a blast is no melee hit

        // DNA bodily strikes
        Set<DnaPower> dnaPowers = EvmetecProperties.getDnaPowers(attacker);
        for (DnaPower power : dnaPowers) {
            applyDna(level, attacker, target, power);
        }

        List<Block> blocks = EvmetecProperties.getBlocks(attacker);
        // Without absorbed matter, neither traits nor form effects apply. DNA strikes above still
        // do.
        if (blocks.isEmpty()) return;   // no absorbed matter: nothing more to apply
        // offensive matter traits
        applyTraits(level, attacker, target, MatterTrait.of(blocks));

        // forms layer their melee feel on top
        MatterForm form = EvmetecProperties.getForm(attacker);
        Block arm = EvmetecProperties.getArmMaterial(attacker);
        // Degrees to radians (π/180). A yaw of 90 gives about 1.571.
        float yaw = attacker.m_146908_() * 0.017453292F;
        double dx = Mth.m_14031_(yaw), dz = -Mth.m_14089_(yaw);

        switch (form) {
            case MACE -> {
                // a staggering knock
                target.m_147240_(1.2, dx, dz);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11668_, SoundSource.PLAYERS, 0.4f, 1.6f);
            }
            case HAMMER -> {
                // strong knock-up, a brief slowdown, and splash damage with
                // knock-up around the target, shown with the arm material
                target.m_147240_(1.6, dx, dz);
                target.m_20256_(target.m_20184_().m_82520_(0, 0.35, 0));
                target.f_19864_ = true;
                target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 40, 1), attacker);
                // Splash is 40% of the hit: 10 damage deals 4 to each nearby entity within 2.5
                // blocks.
                splash(level, attacker, target, amount * 0.4f, 2.5, true);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5f, 1.4f);
                if (arm != null) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, arm.m_49966_()),
                            target.m_20185_(), target.m_20186_() + 0.2, target.m_20189_(),
                            40, 1.2, 0.1, 1.2, 0.2);
                }
            }
            case BLADE, AXE -> {
                // sweep splash: 50% of the damage for a blade, 30% for an axe,
                // with a sweep particle and sound
                splash(level, attacker, target,
                        amount * (form == MatterForm.BLADE ? 0.5f : 0.3f), 1.2, false);
                level.m_8767_(ParticleTypes.f_123766_,
                        target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                        1, 0, 0, 0, 0);
                level.m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                        SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            default -> {
                // other forms add nothing to the hit
            }
        }
    }

    /** on-hit effects of the attacker's DNA powers */
    private static void applyDna(ServerLevel level, Player attacker, LivingEntity target, DnaPower power) {
        switch (power) {
            case VENOMOUS -> target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, 80, 0), attacker);
            case WITHERING -> target.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 80, 1), attacker);
            case HUSK -> target.m_147207_(new MobEffectInstance(MobEffects.f_19612_, 140, 0), attacker);
            case GOLEM -> {
                target.m_20256_(target.m_20184_().m_82520_(0, 0.5, 0));
                target.f_19864_ = true;
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12057_, SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            default -> { }
        }
    }

    private static void applyTraits(ServerLevel level, Player attacker, LivingEntity target,
                                    Set<MatterTrait> traits) {
        if (traits.contains(MatterTrait.FIERY)) {
            target.m_20254_(4);
            level.m_8767_(ParticleTypes.f_123744_,
                    target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                    15, 0.3, 0.4, 0.3, 0.02);
        }
        if (traits.contains(MatterTrait.FREEZING)) {
            // add 100 frozen ticks, capped a little past the freezing point,
            // plus a short slowdown
            target.m_146917_(Math.min(target.m_146888_() + 100, target.m_146891_() + 80));
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 1), attacker);
            level.m_8767_(ParticleTypes.f_175821_,
                    target.m_20185_(), target.m_20227_(0.5), target.m_20189_(),
                    15, 0.3, 0.4, 0.3, 0.02);
        }
        if (traits.contains(MatterTrait.STICKY)) {
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 3), attacker);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11968_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        if (traits.contains(MatterTrait.EXPLOSIVE)) {
            long now = level.m_46467_();
            Long last = LAST_EXPLOSION.get(attacker.m_20148_());
            // Missing entries count as ready. The weak map can drop an entry once its key is no
            // longer held elsewhere, which only lets the next discharge fire sooner.
            if (last == null || now - last >= EXPLOSIVE_COOLDOWN) {
                LAST_EXPLOSION.put(attacker.m_20148_(), now);
                // the blast is deferred to a server task instead of exploding
                // inside the hurt event; it goes off where the target is now
                double x = target.m_20185_(), y = target.m_20227_(0.5), z = target.m_20189_();
                // The task runs later on the server thread, outside this hurt event and outside
                // the reentrant window.
                level.m_7654_().m_6937_(new TickTask(level.m_7654_().m_129921_(), () ->
                        level.m_254849_(attacker, x, y, z, 1.5f,
                                Level.ExplosionInteraction.NONE)));
            }
        }
    }

    /** reentrancy-guarded splash damage around the target */
    private static void splash(ServerLevel level, Player attacker, LivingEntity target,
                               float damage, double radius, boolean knockUp) {
        // While set, every hurt event passes through unchanged. Splash victims get no defense
        // gates, so their immunities and thorny retaliation don't apply to splash, and no hit here
        // starts another splash.
        reentrant = true;
        try {
            for (LivingEntity other : level.m_45976_(LivingEntity.class,
                    target.m_20191_().m_82377_(radius, 0.5, radius))) {
                // The struck target already took the full hit. The attacker and its allies are
                // never splashed.
                if (other == target || other == attacker || other.m_7307_(attacker)
                        || !other.m_6097_()) {
                    continue;
                }
                // Knockback applies only when the splash damage actually landed.
                if (other.m_6469_(attacker.m_269291_().m_269075_(attacker), damage)) {
                    // The offset runs from the target to the victim, so each victim is pushed
                    // according to where it stands around the target.
                    double kx = other.m_20185_() - target.m_20185_();
                    double kz = other.m_20189_() - target.m_20189_();
                    other.m_147240_(knockUp ? 0.8 : 0.4, -kx, -kz);
                    if (knockUp) {
                        other.m_20256_(other.m_20184_().m_82520_(0, 0.25, 0));
                        other.f_19864_ = true;
                    }
                }
            }
        } finally {
            reentrant = false;
        }
    }
}
