package net.evmetec.power.ability;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.FrostWalkerEnchantment;
import net.minecraft.world.phys.Vec3;
import net.evmetec.dna.DnaPassives;
import net.evmetec.dna.DnaPower;
import net.evmetec.dna.MorphSize;
import net.evmetec.form.ProjectileDefense;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.BodyLight;
import net.evmetec.material.MatterTrait;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;

/**
 * Passives from the coat's material traits (evmetec:traits block tags) plus anything
 * absorbed DNA grants (see DnaPassives).
 */
public class MatterTraitsAbility extends Ability {

    // Mid-air bounce state, per living entity. Weak keys so it never leaks; synchronized, as the
    // client and the server thread both tick in single-player.
    private static final Map<LivingEntity, Double> PEAK_FALL_SPEED = java.util.Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LivingEntity, Double> FALL_START = java.util.Collections.synchronizedMap(new WeakHashMap<>());

    /** Effects this ability manages; it only ever removes ambient ones like those it applies. */
    private static final Set<MobEffect> MANAGED = Set.of(
        MobEffects.f_19611_, MobEffects.f_19608_, MobEffects.f_19593_,
        MobEffects.f_19596_, MobEffects.f_19598_, MobEffects.f_19607_,
        MobEffects.f_19591_, MobEffects.f_19603_, MobEffects.f_19600_,
        MobEffects.f_19595_
    );

    public MatterTraitsAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42204_));
        this.withProperty(HIDDEN_IN_GUI, true);
        this.withProperty(HIDDEN_IN_BAR, true);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        Osmosians.mark(entity);
        // When disabled, all three are empty or null, so every passive below is skipped and the
        // effect loop at the end strips the managed ambient effects.
        Set<MatterTrait> traits = enabled ? MatterTrait.of(entity) : Set.of();
        EntityType<?> animalDna = enabled ? EvmetecProperties.getDna(entity) : null;  // absorbed entity type
        Set<DnaPower> dna = enabled ? EvmetecProperties.getDnaPowers(entity) : Set.of();

        // Movement runs on the side that controls the entity.
        if (entity.m_6109_()) {
            bounce(entity, traits.contains(MatterTrait.BOUNCY));
            DnaPassives.tickMovement(entity, dna);
        }
        // Everything after this runs only on the server; movement above runs before the return so
        // the controlling client handles it too.
        if (entity.m_9236_().f_46443_) return;

        DnaPassives.tickAttributes(entity, dna, animalDna);

        // Absorb modes that mastery no longer unlocks fall back to ENERGY.
        if (entity.f_19797_ % 20 == 0
            && EvmetecProperties.getMode(entity) != AbsorbMode.ENERGY
            && !Mastery.modeUnlocked(entity, EvmetecProperties.getMode(entity))) {
            EvmetecProperties.setMode(entity, AbsorbMode.ENERGY);
        }
        // Bouncy and soft matter and spider climbing cancel fall damage.
        if (traits.contains(MatterTrait.BOUNCY) || traits.contains(MatterTrait.SOFT)
            || dna.contains(DnaPower.SPIDER)) {
            // These resets run before the glide check below, so with any of these traits or morphs
            // f_19789_ stays at 0 there and the glide never triggers.
            entity.f_19789_ = 0.0F;
        }
        // Some morphs take no fall damage.
        if (entity instanceof Player pl) {
            EntityType<?> morphed = MorphSize.morphType(pl);
            if (morphed == EntityType.f_20453_ || morphed == EntityType.f_20551_) {
                entity.f_19789_ = 0.0F;
            }
        }
        // Fiery and fireproof matter put out fire.
        if ((traits.contains(MatterTrait.FIERY) || traits.contains(MatterTrait.FIREPROOF))
            && entity.m_6060_()) {
            entity.m_20095_();
        }
        // Cold materials never freeze.
        if (traits.contains(MatterTrait.FREEZING) || traits.contains(MatterTrait.FROSTY)
            || traits.contains(MatterTrait.SNOWSHOD) || dna.contains(DnaPower.SNOW)) {
            entity.m_146917_(0);
        }

        // Frosty: freeze water underfoot like Frost Walker.
        if (traits.contains(MatterTrait.FROSTY) && entity.m_20096_()) {
            FrostWalkerEnchantment.m_45018_(
                entity, entity.m_9236_(), entity.m_20183_(), 2);
        }

        // Soulbound: soul speed on soul blocks, with a faint trail while moving.
        if (traits.contains(MatterTrait.SOULBOUND) && entity.m_20096_()
            && entity.m_9236_().m_8055_(entity.m_20097_()).m_204336_(BlockTags.f_13080_)) {
            // Ten ticks, refreshed every tick while standing on soul blocks, so it lapses within
            // half a second of stepping off.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 2, true, false, false));
            // Every fourth tick, and only while moving faster than the 1.0E-4 threshold, so
            // standing still leaves no trail.
            if (entity.f_19797_ % 4 == 0 && entity.m_9236_() instanceof ServerLevel level
                && entity.m_20184_().m_165925_() > 1.0E-4) {
                level.m_8767_(ParticleTypes.f_123746_, entity.m_20185_(),
                    entity.m_20186_() + 0.1, entity.m_20189_(), 1, 0.2, 0.0, 0.2, 0.02);
            }
        }

        // Conductive: short burns go out.
        if (traits.contains(MatterTrait.CONDUCTIVE) && entity.m_6060_()
            && entity.m_20094_() < 200) {
            entity.m_20095_();
        }

        // Magnetic: gently draw nearby drops and orbs toward your torso.
        if (traits.contains(MatterTrait.MAGNETIC) && !entity.m_6144_()
            && entity.m_9236_() instanceof ServerLevel lvl) {
            magnet(lvl, entity);
        }

        // Body light follows the coat while the ability is enabled.
        if (entity.m_9236_() instanceof ServerLevel sl) {
            if (enabled) BodyLight.tick(sl, entity); else BodyLight.clear(entity);
        }

        // Projectile defense roll — only coats that hold matter can deflect.
        if (entity.m_9236_() instanceof ServerLevel level && EvmetecProperties.hasMatter(entity)) {
            ProjectileDefense.tick(level, entity);
        }

        // Effects — managed ourselves. Our own effects are topped up before they run low;
        // other ones are left alone; only our own ambient ones are removed once unwanted.
        Set<MobEffect> want = new HashSet<>();
        if (traits.contains(MatterTrait.GLOWING)) want.add(MobEffects.f_19611_);
        if (traits.contains(MatterTrait.AQUATIC)) {
            want.add(MobEffects.f_19608_);
            want.add(MobEffects.f_19593_);
        }
        if (traits.contains(MatterTrait.PROSPEROUS)) want.add(MobEffects.f_19595_);
        if (traits.contains(MatterTrait.CHARGED)) {
            want.add(MobEffects.f_19596_);
            want.add(MobEffects.f_19598_);
        }
        for (DnaPower power : dna) {
            want.addAll(power.getEffects());
        }
        // Flyers glide once they have been falling for a bit, unless sneaking.
        if ((dna.contains(DnaPower.FLYER) || dna.contains(DnaPower.NIGHT_FLYER))
            && entity.f_19789_ > 2.0F && !entity.m_6144_()) {
            want.add(MobEffects.f_19591_);
        }
        if (dna.contains(DnaPower.NIGHT_FLYER)) want.add(MobEffects.f_19611_);
        // Only effects in MANAGED are ever applied or removed; anything a DNA power lists outside
        // that set is ignored here.
        for (MobEffect effect : MANAGED) {
            MobEffectInstance current = entity.m_21124_(effect);
            if (want.contains(effect)) {
                // Our ambient effects are refreshed once they drop below 220 ticks.
                if (current == null || (current.m_19571_() && current.m_19557_() < 220)) {
                    entity.m_7292_(new MobEffectInstance(effect, 260, 0, true, false, true));
                }
            } else if (current != null && current.m_19571_() && !current.m_19572_() && current.m_19564_() == 0
                && current.m_19557_() <= 260) { // ours show no particles, a beacon's do
                entity.m_21195_(effect);
            }
        }
    }

    /** Pull dropped items and orbs toward the body. */
    private static void magnet(ServerLevel level, LivingEntity entity) {
        // Target point is 40% of the body height above the feet.
        Vec3 chest = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.4, 0.0);
        for (Entity pulled : level.m_6249_(entity, entity.m_20191_().m_82400_(7.0),
            e -> e instanceof ItemEntity || e instanceof ExperienceOrb)) {
            Vec3 to = chest.m_82546_(pulled.m_20182_());
            double dist = to.m_82553_();
            // Drops already within 0.6 blocks are left alone, so they don't jitter around the
            // target point.
            if (dist < 0.6) continue;
            // Pull strength is min(0.35, 0.08 + 0.6 / dist): at 6 blocks 0.18, at 2 blocks 0.38
            // capped to 0.35; the cap applies inside about 2.2 blocks.
            Vec3 pull = to.m_82541_().m_82490_(Math.min(0.35, 0.08 + 0.6 / dist));
            // Existing motion is damped to 60% before the pull is added, so speed settles instead
            // of growing every tick.
            pulled.m_20256_(pulled.m_20184_().m_82490_(0.6).m_82549_(pull));
            pulled.f_19864_ = true;
        }
    }

    /**
     * Bouncy landings: after a fall of more than three blocks, the fastest fall speed is
     * reflected as an upward launch. Sneaking lands without bouncing.
     */
    private static void bounce(LivingEntity entity, boolean bouncy) {
        Vec3 motion = entity.m_20184_();
        // Any of these conditions drops the tracked fall, so a later fall is measured from
        // scratch.
        if (!bouncy || entity.m_20069_() || entity.m_20077_() || entity.m_21255_()
            || entity.m_6147_()
            || (entity instanceof Player player && player.m_150110_().f_35935_)) {
            FALL_START.remove(entity);
            PEAK_FALL_SPEED.remove(entity);
            return;
        }
        if (entity.m_20096_()) {
            // The peak downward speed was tracked over the whole fall.
            Double fallStart = FALL_START.remove(entity);
            Double maxSpeed = PEAK_FALL_SPEED.remove(entity);
            // The drop is measured from the Y of the first descending tick to the landing Y and
            // must exceed 3 blocks.
            if (fallStart != null && maxSpeed != null
                && fallStart - entity.m_20186_() > 3.0 && !entity.m_6144_()) {
                // Momentum-scaled, with a minimum launch speed.
                double bounceVel = Math.max(0.42, -maxSpeed * 0.85);
                entity.m_20334_(motion.f_82479_, bounceVel, motion.f_82481_);
                entity.f_19812_ = true;
                entity.m_9236_().m_6263_(entity instanceof Player player ? player : null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12390_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
            return;
        }
        // Rising clears the state, so fall height counts from the top of the arc.
        if (motion.f_82480_ > 0.0) {
            FALL_START.remove(entity);
            PEAK_FALL_SPEED.remove(entity);
        } else {
            // putIfAbsent keeps the Y of the first descending tick for the whole fall.
            FALL_START.putIfAbsent(entity, entity.m_20186_());
            PEAK_FALL_SPEED.merge(entity, motion.f_82480_, Math::min); // keep the most negative (fastest fall)
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        Osmosians.unmark(entity);
        PEAK_FALL_SPEED.remove(entity);
        FALL_START.remove(entity);
        if (!entity.m_9236_().f_46443_) BodyLight.clear(entity);
        // Same call as a tick with no DNA powers and no absorbed type.
        if (!entity.m_9236_().f_46443_) DnaPassives.tickAttributes(entity, Set.of(), null);
        // Effects are left to expire on their own.
    }

    @Override
    public String getDocumentationDescription() {
        return "Passive effects of material traits (evmetec:traits/<trait> block tags) and absorbed DNA (evmetec:dna/<power> entity type tags).";
    }
}
