package net.evmetec.form;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.AbsorbedItems;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Lets the matter an Evmetec wears defend against incoming projectiles. Parts made of
 * a resistant block deflect the projectile; soft parts lose a half of their matter and
 * the projectile glances off more weakly. Melee blows on a soft part chip it as well.
 */
public class ProjectileDefense {

    /** Explosion resistance below which a part counts as soft. */
    public static final float WEAK = 4.0f;

    /** Projectiles already turned, so each is handled once however long it hangs close. */
    private static final Set<Entity> HANDLED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Runs once per tick for the wearer. Every projectile within 4 blocks is tested against a box
     * 0.4 larger than the body.
     */
    public static void tick(ServerLevel level, LivingEntity self) {
        AABB hitBox = self.m_20191_().m_82400_(0.4);
        for (Projectile projectile : level.m_45976_(Projectile.class,
                self.m_20191_().m_82400_(4))) {
            // A bounced round keeps its shooter, so this set, not ownership, stops a glancing
            // round from being bounced again next tick while it is still in reach.
            if (projectile.m_19749_() == self || HANDLED.contains(projectile)) {
                continue;
            }
            Vec3 motion = projectile.m_20184_();
            // A squared speed under 0.05 means under about 0.22 blocks per tick.
            if (motion.m_82556_() < 0.05) {
                continue; // stuck on something; nothing is incoming
            }
            // Find the part this projectile meets, if it meets one this tick.
            // A projectile already inside the inflated box counts as met; one merely
            // passing close by is traced to where its path crosses the box.
            Vec3 pos = projectile.m_20182_();
            // Looks two ticks of travel ahead, so a fast round that would cross the box between
            // two scans is still caught.
            Vec3 path = pos.m_82549_(motion.m_82490_(2));
            Vec3 struck;
            if (hitBox.m_82390_(pos)) {
                struck = pos;
            } else {
                struck = hitBox.m_82371_(pos, path).orElse(null);
                if (struck == null) {
                    continue;
                }
            }
            int part = partAt(self, struck);
            Block material = materialAt(self, part);
            if (material == null) {
                continue; // nothing of ours left at that height
            }
            // A round is marked only once a part with matter is found. One that meets an empty
            // part stays unmarked and is tested again next tick.
            HANDLED.add(projectile);
            // Explosion resistance of 4.0 or more counts as resistant. Mastery makes every part
            // resist.
            if (material.m_7325_() >= WEAK
                    || MatterMastery.becomesMaterial(self)) {
                // Resistant part (or a mastered one): tank the hit, let the round glance off.
                bounce(level, projectile, motion, 0.35, struck);
                level.m_6263_(null, struck.f_82479_, struck.f_82480_, struck.f_82481_, SoundEvents.f_11668_,
                        SoundSource.PLAYERS, 0.4f, 1.9f);
                level.m_8767_(ParticleTypes.f_123797_, struck.f_82479_, struck.f_82480_, struck.f_82481_,
                        8, 0.15, 0.15, 0.15, 0.25);
            } else {
                // Soft part: the round chips it and flies on, pointed away from us
                chipHalf(level, self, part, struck);
                bounce(level, projectile, motion, 0.15, struck);
            }
        }
    }

    private static int partAt(LivingEntity self, Vec3 struck) {
        // This is the height fraction above the feet. A 1.8-tall body hit 1.5 above its feet gives
        // 0.83, which is the head. The 0.1 floor keeps a zero height from dividing by zero.
        double frac = (struck.f_82480_ - self.m_20186_()) / Math.max(0.1, self.m_20206_());
        float yaw = self.f_20883_ * 0.017453292F;
        // This is a unit vector to the body's right, taken from body yaw, so side is the signed
        // sideways offset from the centre. At torso height, beyond 0.22 either way is an arm.
        Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        double side = struck.m_82546_(self.m_20182_()).m_82526_(right);
        // Parts are 0 head, 1 torso, 2 and 3 arms, and 4 and 5 legs. These are indexes into both
        // part arrays.
        if (frac > 0.75) return 0;                     // head
        if (frac > 0.375) return Math.abs(side) > 0.22 // torso / arms
                ? (side > 0 ? 2 : 3) : 1;
        return side > 0 ? 4 : 5;                       // legs
    }

    public static Block materialAt(LivingEntity self, int part) {
        // The lower half is the outer layer. It is reported, and chipped, before the upper half.
        Block lower = EvmetecProperties.getParts(self)[part];
        return lower != null ? lower : EvmetecProperties.getUpperParts(self)[part];
    }

    /**
     * Removes one half of a part's matter, the lower half first, and drops the form
     * once no arm material is left.
     */
    public static void chipHalf(ServerLevel level, LivingEntity self, int part, Vec3 struck) {
        Block lower = EvmetecProperties.getParts(self)[part];
        Block upper = EvmetecProperties.getUpperParts(self)[part];
        Block material;
        if (lower != null) {
            material = lower;
            // When both halves hold the same block, a player's absorbed items for this part move
            // to the upper half before the lower half is cleared.
            if (upper == lower && self instanceof Player player) {
                AbsorbedItems.moveToUpper(player, part);
            }
            EvmetecProperties.setHalves(self, part, null, upper);
        } else if (upper != null) {
            material = upper;
            EvmetecProperties.setHalves(self, part, null, null);
        } else {
            return; // nothing left here
        }
        // This is checked after the halves change, so the form drops on the chip that removes the
        // last arm material.
        if (EvmetecProperties.getArmMaterial(self) == null) {
            EvmetecProperties.setForm(self, MatterForm.NONE);
        }
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, material.m_49966_()),
                struck.f_82479_, struck.f_82480_, struck.f_82481_, 25, 0.15, 0.2, 0.15, 0.1);
        level.m_6263_(null, struck.f_82479_, struck.f_82480_, struck.f_82481_,
                material.m_49966_().m_60827_().m_56775_(),
                SoundSource.PLAYERS, 1, 0.9f);
    }

    public static void init() {
        // A blow landed on a soft Evmetec part chips the matter it hit: the melee
        // counterpart to the projectile chip in tick().
        LivingEntityEvents.HURT.register((entity, source, amount) -> {
            if (!(entity.m_9236_() instanceof ServerLevel level)) {
                return EventResult.pass();
            }
            Entity attacker = source.m_7640_();
            // Only direct blows count. The direct entity must also be the causing one, so arrows
            // and other indirect damage never chip here.
            if (!(attacker instanceof LivingEntity living)
                    || source.m_7640_() != source.m_7639_()
                    || source.m_269533_(DamageTypeTags.f_268524_)
                    || !Osmosians.is(entity)
                    || EvmetecProperties.isAlien(entity)
                    || !EvmetecProperties.hasMatter(entity)) {
                return EventResult.pass();
            }
            // Trace the attacker's line of sight to the body: where it crosses the
            // Evmetec's box is the point that chips
            Vec3 from = living.m_146892_();
            // The trace reaches six blocks from the eyes. When that line misses the slightly
            // inflated box, the box centre is used.
            Vec3 to = from.m_82549_(living.m_20154_().m_82490_(6));
            Vec3 struck = entity.m_20191_().m_82400_(0.1).m_82371_(from, to)
                    .orElse(entity.m_20191_().m_82399_());
            int part = partAt(entity, struck);
            Block material = materialAt(entity, part);
            if (material != null && material.m_7325_() < WEAK
                    && !MatterMastery.becomesMaterial(entity)) {
                chipHalf(level, entity, part, struck);
            }
            // This always passes, so the chip never cancels or changes the damage.
            return EventResult.pass();
        });
    }

    private static void bounce(ServerLevel level, Projectile projectile, Vec3 motion, double restitution,
                               Vec3 struck) {
        // With motion (0, 0, -3) and restitution 0.35, the reversal gives (0, 0, 1.05). It then
        // gains up to ±0.15 sideways and 0.1 to 0.25 upward.
        RandomSource random = level.m_213780_();
        // Back the way it came, with a scatter so a volley doesn't return as one beam
        Vec3 deflect = motion.m_82548_().m_82490_(restitution)
                .m_82520_((random.m_188500_() - 0.5) * 0.3, 0.1 + random.m_188500_() * 0.15,
                        (random.m_188500_() - 0.5) * 0.3);
        projectile.m_20256_(deflect);
        // The round is set 0.6 blocks back from the struck point along its incoming path, so it
        // isn't left inside the body.
        projectile.m_146884_(struck.m_82549_(motion.m_82541_().m_82490_(-0.6))); // off our surface, toward the shooter
        // This flags the changed velocity to be sent to clients.
        projectile.f_19812_ = true;
        if (projectile instanceof AbstractHurtingProjectile fireball) {
            // Fireballs keep accelerating along their power; steer it along the new course
            Vec3 away = deflect.m_82541_();
            // Without resetting the power, the fireball would keep accelerating along its old
            // course, back toward the wearer.
            fireball.f_36813_ = away.f_82479_ * 0.05;
            fireball.f_36814_ = away.f_82480_ * 0.05;
            fireball.f_36815_ = away.f_82481_ * 0.05;
        }
    }
}
