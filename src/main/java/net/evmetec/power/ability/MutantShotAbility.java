/*
 * Fires an NBT-built palladium:custom_projectile chosen by the "shot" property on the ability's
 * first tick. Diamond shards also fire every third tick while the ability stays on. Every attempt
 * goes through tryShoot, which checks the server side and form (canShoot), a known shot name, the
 * fire switch, battle mode, and a per-player, per-shot cooldown in LAST_SHOT before calling shoot.
 * shoot builds the projectile from diamondShard, gooShot or fireBall, places it at a hand or the
 * mouth, and launches it toward the crosshair. "bite" goes instead to bite, an invisible
 * short-range hitbox plus a lunge.
 */
package net.evmetec.power.ability;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.mastery.MutantStruggle;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/** Fires a chosen Evmetec projectile. */
public class MutantShotAbility extends Ability {

    /**
     * Values not among the COOLDOWNS keys are rejected in tryShoot and never fire.
     */
    public static final PalladiumProperty<String> SHOT = new StringProperty("shot")
            .configurable("diamond_shards, fire_ball or goo");

    /**
     * The shard repeat rate in tick; it matches the 3-tick shard cooldown, so each interval tick
     * can fire.
     */
    private static final int SHARD_INTERVAL = 3;
    /**
     * Cooldowns in game ticks per shot name; the key set also serves as the list of allowed shots,
     * so a new shot needs an entry here.
     */
    private static final Map<String, Integer> COOLDOWNS = Map.of(
            "diamond_shards", 3, "fire_ball", 10, "goo", 10, "bite", 20);

    /** Our power, so we can check which of its abilities are on. */
    public static final ResourceLocation POWER = new ResourceLocation("evmetec", "evmetec");

    /** Last server tick each shot ran, per player. */
    private static final Map<UUID, Map<String, Long>> LAST_SHOT = new ConcurrentHashMap<>();

    /** Entity tag that goo shots skip. */
    public static final String MUTANT_TAG = "evmetec.mutant";

    public MutantShotAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42415_));
        this.withProperty(SHOT, "diamond_shards");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled) return;
        // Uses the configured shot; for shards this can coincide with the first repeat from tick,
        // and the cooldown then drops the second call.
        tryShoot(entity, entry.getProperty(SHOT));
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Only shards repeat; other shots fire once per activation. With interval 3, shots are
        // attempted at tick counts 0, 3, 6 and so on.
        if (enabled && "diamond_shards".equals(entry.getProperty(SHOT))
                && entity.f_19797_ % SHARD_INTERVAL == 0) {
            tryShoot(entity, "diamond_shards");
        }
    }

    /**
     * Shoots with a per-player cooldown: shards 3t, fire ball / goo 10t, bite 20t.
     * Form-gated: petrosapien Mutants only shoot shards, pyronite fire balls,
     * Volann bites. Returns true if it actually fired.
     */
    public static boolean tryShoot(LivingEntity entity, String shot) {
        if (!canShoot(entity, shot)) return false;
        if (!COOLDOWNS.containsKey(shot)) return false;
        // no shards or fire balls while the mutant's fire is switched off
        if ((shot.equals("diamond_shards") || shot.equals("fire_ball"))
                && EvmetecProperties.isMutantOff(entity, "fire")
                && "mutant".equals(EvmetecProperties.getAlien(entity))) {
            return false;
        }
        // no shards while battle mode is on
        if (shot.equals("diamond_shards") && abilityOn(entity, "mutant_battle_mode")) {
            return false;
        }
        long now = entity.m_9236_().m_46467_();
        Map<String, Long> last = LAST_SHOT.computeIfAbsent(entity.m_20148_(), u -> new ConcurrentHashMap<>());
        Long previous = last.get(shot);
        // Blocks only while 0 ≤ elapsed < cooldown. A fire ball at time 200 blocks attempts at 205
        // and allows one at 210. If game time is earlier than the stored time, the check is
        // skipped and the shot fires.
        if (previous != null && now - previous >= 0 && now - previous < COOLDOWNS.get(shot)) return false;
        // Recorded before shoot runs, so the cooldown is spent even if no projectile is created.
        last.put(shot, now);
        shoot(entity, shot);
        // only mutant-form shots feed the mutant struggle
        if (entity instanceof Player p && "mutant".equals(EvmetecProperties.getAlien(entity))) {
            MutantStruggle.onShot(p, shot);
        }
        return true;
    }

    /** Whether one of our power's abilities is currently on. */
    public static boolean abilityOn(LivingEntity entity, String ability) {
        // Any exception from the lookup counts as the ability being off.
        try {
            return AbilityUtil.isEnabled(entity, POWER, ability);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean canShoot(LivingEntity entity, String shot) {
        // Only the server shoots; every client-side call returns false here.
        if (!(entity.m_9236_() instanceof ServerLevel)) return false;
        boolean pyro = EvmetecProperties.hasForm(entity, "half_pyronite");
        boolean volann = EvmetecProperties.hasForm(entity, "half_piscciss_volann");
        boolean petro = EvmetecProperties.hasForm(entity, "half_petrosapien");
        // Half forms take precedence: a half-form entity never reaches the mutant check, and with
        // several half forms any one matching shot passes.
        if (pyro || volann || petro) {
            // half forms only fire their own shot
            return (pyro && "fire_ball".equals(shot))
                    || (volann && "bite".equals(shot))
                    || (petro && "diamond_shards".equals(shot));
        }
        // A full mutant may fire every shot in COOLDOWNS, bite included, but not while its
        // transformation is running on the server.
        return "mutant".equals(EvmetecProperties.getAlien(entity))
                && !MutantTransformation.isRunningOnServer(entity);
    }

    private static void shoot(LivingEntity entity, String shot) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        boolean shards = "diamond_shards".equals(shot);
        boolean goo = "goo".equals(shot);
        if ("bite".equals(shot)) {
            bite(entity, level);
            return;
        }
        // half petrosapien shards and non-pyronite fire balls use the left hand, the rest the right
        boolean half = shards && EvmetecProperties.hasForm(entity, "half_petrosapien");
        // Half-petrosapien shards use the left hand, other shards the right, half-pyronite fire
        // balls the right, and other fire balls the left; goo computes an arm but fires from the
        // mouth.
        HumanoidArm arm = half ? HumanoidArm.LEFT
                : (shards || EvmetecProperties.hasForm(entity, "half_pyronite")
                    ? HumanoidArm.RIGHT : HumanoidArm.LEFT);
        // goo fires from the mouth, shards and fire balls from the chosen hand
        Vec3 hand = goo
                ? entity.m_146892_().m_82549_(entity.m_20154_().m_82490_(0.6 * entity.m_20205_() / 0.6)).m_82520_(0, -0.15, 0)
                : handPosition(entity, arm);

        // Anything that is neither shards nor goo gets the fire ball data, since bite has already
        // returned.
        CompoundTag data = shards ? diamondShard() : goo ? gooShot() : fireBall();
        data.m_128359_("id", "palladium:custom_projectile");
        // The entity is created from the tag and placed at the hand with the user's rotations. If
        // nothing comes back, or it is not a Projectile, no shot or effect follows.
        Entity projectile = EntityType.m_20645_(data, level, e -> {
            e.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, entity.m_146908_(), entity.m_146909_());
            return e;
        });
        if (projectile instanceof Projectile proj) {
            // shots head for what the crosshair points at
            HitResult ray = entity.m_19907_(64.0, 1f, false);
            Vec3 aim = ray.m_6662_() != HitResult.Type.MISS
                    ? ray.m_82450_()
                    : entity.m_146892_().m_82549_(entity.m_20154_().m_82490_(64.0));
            Vec3 dir = aim.m_82546_(hand);
            proj.m_5602_(entity);
            // Speed 1.7 for goo, 2.0 otherwise; spread 1.5 for shards, 4.0 for goo, none for fire
            // balls. The direction vector is passed unnormalised; speed is a separate argument.
            proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, goo ? 1.7f : 2.0f, shards ? 1.5f : (goo ? 4.0f : 0.0f));
            level.m_7967_(proj);
            if (goo) {
                // slime splat
                level.m_6263_(null, hand.f_82479_, hand.f_82480_, hand.f_82481_, SoundEvents.f_12384_,
                        SoundSource.PLAYERS, 1f, 2f);
                level.m_6263_(null, hand.f_82479_, hand.f_82480_, hand.f_82481_, SoundEvents.f_12388_,
                        SoundSource.PLAYERS, 0.8f, 0.7f);
                // Goo returns after its sounds, so it gets no swing, move record or hand
                // particles.
                return;
            } else if (shards && !half) {
                // Full-form shards record "shards:" plus the game time as the mutant move instead
                // of swinging.
                EvmetecProperties.setMutantMove(entity,
                        "shards:" + level.m_46467_());
            } else if (!half) {
                // Swings the main hand when the firing arm is the entity's main arm, otherwise the
                // off hand; half-petrosapien shards skip this.
                InteractionHand swung = entity.m_5737_() == arm
                        ? InteractionHand.MAIN_HAND
                        : InteractionHand.OFF_HAND;
                entity.m_21011_(swung, true);
            }
            if (shards) {
                level.m_8767_(ParticleTypes.f_123810_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 2, 0.05, 0.05, 0.05, 0.02);
                level.m_6263_(null, hand.f_82479_, hand.f_82480_, hand.f_82481_, SoundEvents.f_144052_,
                        SoundSource.PLAYERS, 0.8f, 1.3f + level.f_46441_.m_188501_() * 0.3f);
            } else {
                level.m_8767_(ParticleTypes.f_123744_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 8, 0.1, 0.1, 0.1, 0.03);
                level.m_6263_(null, hand.f_82479_, hand.f_82480_, hand.f_82481_,
                        sound("alienevo:heatblast_fireball", SoundEvents.f_11705_),
                        SoundSource.PLAYERS, 0.8f, 1f);
            }
        }
    }

    /** Where the given hand is, from the body rotation, scaled to the entity's width. */
    public static Vec3 handPosition(LivingEntity entity, HumanoidArm arm) {
        // Scale is width over 0.6, so a 0.6-wide entity uses the offsets as written.
        double scale = entity.m_20205_() / 0.6;
        double yaw = Math.toRadians(entity.f_20883_);
        double fwdX = -Math.sin(yaw), fwdZ = Math.cos(yaw);
        double sideX = Math.cos(yaw), sideZ = Math.sin(yaw);
        // Left is +0.55 and right -0.6 along (cos, sin) of body yaw. At yaw 0 and scale 1, the
        // left hand is at x+0.55, z+0.45, and 0.62 of the entity's height up.
        double side = (arm == HumanoidArm.LEFT ? 0.55 : -0.6) * scale;
        double forward = 0.45 * scale;
        return new Vec3(
                entity.m_20185_() + sideX * side + fwdX * forward,
                entity.m_20186_() + entity.m_20206_() * 0.62,
                entity.m_20189_() + sideZ * side + fwdZ * forward);
    }

    /**
     * Shards fly without gravity for a lifetime of 100 and die on their first entity or block hit.
     */
    private static CompoundTag diamondShard() {
        CompoundTag d = new CompoundTag();
        d.m_128350_("Damage", 7.0f);
        d.m_128350_("Gravity", 0.0f);
        d.m_128350_("Size", 0.8f);
        d.m_128405_("Lifetime", 100);
        d.m_128379_("DieOnEntityHit", true);
        d.m_128379_("DieOnBlockHit", true);
        ListTag appearances = new ListTag();
        CompoundTag layer = new CompoundTag();
        layer.m_128359_("Type", "renderLayer");
        layer.m_128359_("RenderLayer", "evmetec:mutant_diamond_shard");
        appearances.add(layer);
        d.m_128365_("Appearances", appearances);
        return d;
    }

    /** Jaw snap: a wide, close, short-lived invisible hitbox. */
    private static void bite(LivingEntity entity, ServerLevel level) {
        Vec3 look = entity.m_20154_();
        // Half a block ahead of the eyes for a 0.6-wide entity, scaled by width like the hand
        // offsets.
        Vec3 mouth = entity.m_146892_()
                .m_82549_(look.m_82490_(0.5 * entity.m_20205_() / 0.6));
        CompoundTag d = new CompoundTag();
        d.m_128359_("id", "palladium:custom_projectile");
        // Half Volann bites deal 10; any other user allowed to bite (a full mutant) deals 20.
        d.m_128350_("Damage", EvmetecProperties.hasForm(entity, "half_piscciss_volann") ? 10.0F : 20.0F);
        d.m_128350_("Gravity", 0.0f);
        // A large, short-lived hitbox that survives hits, so one bite can touch several entities
        // before its lifetime of 4 ends.
        d.m_128350_("Size", 2.5f);
        d.m_128405_("Lifetime", 4);
        d.m_128379_("DieOnEntityHit", false);
        d.m_128379_("DieOnBlockHit", false);
        ListTag appearances = new ListTag();
        CompoundTag invis = new CompoundTag();
        invis.m_128359_("Type", "renderLayer");
        invis.m_128359_("RenderLayer", "afomni:invis");
        appearances.add(invis);
        d.m_128365_("Appearances", appearances);
        Entity bite = EntityType.m_20645_(d, level, e -> {
            // Spawned 0.3 below the mouth point, aligned with the user's rotations.
            e.m_7678_(mouth.f_82479_, mouth.f_82480_ - 0.3, mouth.f_82481_, entity.m_146908_(), entity.m_146909_());
            return e;
        });
        if (bite instanceof Projectile proj) {
            proj.m_5602_(entity);
            // fly the way the user looks
            proj.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.2f, 0.0f);
            level.m_7967_(proj);
        }
        // the user lunges along their look, always with at least a small hop
        entity.m_20256_(entity.m_20184_().m_82520_(
                look.f_82479_ * 1.3, Math.max(0.1, look.f_82480_ * 0.6), look.f_82481_ * 1.3));
        entity.f_19864_ = true;
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                sound("alienevo:bite", SoundEvents.f_11865_), SoundSource.PLAYERS, 0.8f, 1.2f);
    }

    /**
     * Deals no damage itself; its effect comes from the hit commands.
     */
    private static CompoundTag gooShot() {
        CompoundTag d = new CompoundTag();
        d.m_128350_("Damage", 0.0f);
        d.m_128405_("Lifetime", 30);
        d.m_128350_("Gravity", 0.03f);
        d.m_128379_("DieOnEntityHit", true);
        d.m_128379_("DieOnBlockHit", true);
        d.m_128405_("SetEntityOnFireSeconds", 0);
        d.m_128359_("CommandOnBlockHit", "function alienevo:abilities/on_hit");
        // goo everything near the hit, except armor stands and tagged mutants
        d.m_128359_("CommandOnEntityHit", "execute at @s as @e[distance=0..3,type=!minecraft:armor_stand,tag=!evmetec.mutant] at @s run effect give @s alienevo:goo 15 0 true");
        ListTag appearances = new ListTag();
        appearances.add(particles("alienevo:slime_ball", 0.3f, 40));
        appearances.add(particles("alienevo:slime_trail", 0.06f, 10));
        d.m_128365_("Appearances", appearances);
        return d;
    }

    /**
     * The hitbox is invisible; the visible ball is drawn only by the two particle layers, while
     * hits deal 12, explode with radius 0.7 and set targets alight for 5 seconds.
     */
    private static CompoundTag fireBall() {
        CompoundTag d = new CompoundTag();
        d.m_128350_("Damage", 12.0f);
        d.m_128350_("Gravity", 0.02f);
        d.m_128359_("ExplosionBlockInteraction", "break");
        d.m_128350_("ExplosionRadius", 0.7f);
        d.m_128379_("ExplosionCausesFire", true);
        d.m_128405_("SetEntityOnFireSeconds", 5);
        d.m_128350_("Size", 1.3f);
        d.m_128405_("Lifetime", 60);
        d.m_128359_("CommandOnEntityHit", "function alienevo:abilities/fireball_particles");
        d.m_128359_("CommandOnBlockHit", "function alienevo:abilities/fireball_particles");
        d.m_128379_("DieOnEntityHit", true);
        d.m_128379_("DieOnBlockHit", true);
        ListTag appearances = new ListTag();
        CompoundTag invis = new CompoundTag();
        invis.m_128359_("Type", "renderLayer");
        invis.m_128359_("RenderLayer", "afomni:invis");
        appearances.add(invis);
        appearances.add(particles("alienevo:pyronite_ball", 0.2f, 10));
        appearances.add(particles("alienevo:pyronite_flares", 0.1f, 4));
        d.m_128365_("Appearances", appearances);
        return d;
    }

    /**
     * Builds one particle appearance layer; spread and amount are copied into the tag as given.
     */
    private static CompoundTag particles(String type, float spread, int amount) {
        CompoundTag p = new CompoundTag();
        p.m_128359_("Type", "particles");
        p.m_128359_("ParticleType", type);
        p.m_128350_("Spread", spread);
        p.m_128405_("Amount", amount);
        return p;
    }

    /**
     * Looks the id up in the sound registry and uses the fallback when that id is not registered.
     */
    private static SoundEvent sound(String id, SoundEvent fallback) {
        SoundEvent e = BuiltInRegistries.f_256894_
                .m_7745_(new ResourceLocation(id));
        return e != null ? e : fallback;
    }
}
