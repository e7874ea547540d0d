package net.evmetec.form;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Turns incoming projectiles back at whoever fired them, or straight back along their
 * path when the shooter can't be aimed at. The reflected projectile becomes the
 * entity's own, so it isn't reflected again.
 */
public class ProjectileReflection {

    /** Beyond this distance from the entity a shooter is too far to aim at. */
    private static final double MAX_AIM_DISTANCE = 64.0;

    /**
     * No handled set is kept here. reflect() makes self the owner, and the owner check below then
     * skips the round on every later tick.
     */
    public static void tick(ServerLevel level, LivingEntity self) {
        AABB hitBox = self.m_20191_().m_82400_(0.4);
        for (Projectile projectile : level.m_45976_(Projectile.class,
                self.m_20191_().m_82400_(4))) {
            if (projectile.m_19749_() == self) {
                continue; // never reflect one we fired ourselves
            }
            Vec3 motion = projectile.m_20184_();
            if (motion.m_82556_() < 0.05) {
                continue; // stuck on something; nothing is incoming
            }
            // A projectile already inside the inflated box counts as met; one merely
            // passing close by is traced to where its path crosses the box.
            Vec3 pos = projectile.m_20182_();
            // The meeting rule matches the defense: the round is inside the box, or crosses it
            // within two ticks of travel.
            if (hitBox.m_82390_(pos)
                    || hitBox.m_82371_(pos, pos.m_82549_(motion.m_82490_(2))).isPresent()) {
                reflect(level, self, projectile, motion);
            }
        }
    }

    private static void reflect(ServerLevel level, LivingEntity self,
                                Projectile projectile, Vec3 motion) {
        Entity shooter = projectile.m_19749_();
        // The reflected round never flies slower than it came, and always picks up
        // a little more speed in the mirror.
        double speed = Math.max(motion.m_82553_(), 1.2) * 1.1;
        Vec3 direction;
        // The round aims only at a living shooter that is alive, isn't self, and is under 64
        // blocks away. Otherwise it reverses along its own path.
        if (shooter instanceof LivingEntity living && living.m_6084_()
                && shooter != self
                && shooter.m_20270_(self) < MAX_AIM_DISTANCE) {
            // Aim at the shooter, with a little lift for the arc
            Vec3 target = living.m_20191_().m_82399_();
            Vec3 toShooter = target.m_82546_(projectile.m_20182_());
            // The lift grows with horizontal distance and is added before normalizing. A shooter
            // 20 blocks off adds 0.8 upward.
            direction = toShooter.m_82520_(0, toShooter.m_165924_() * 0.04, 0).m_82541_();
        } else {
            direction = motion.m_82541_().m_82548_();
        }
        projectile.m_20256_(direction.m_82490_(speed));
        projectile.m_5602_(self); // now ours, so it isn't turned again
        projectile.f_19812_ = true;
        // A power of 0.1 is twice that of a glancing bounce, so a reflected fireball keeps
        // speeding toward its new target.
        if (projectile instanceof AbstractHurtingProjectile fireball) {
            // Fireballs keep accelerating along their power; steer it along the new course
            fireball.f_36813_ = direction.f_82479_ * 0.1;
            fireball.f_36814_ = direction.f_82480_ * 0.1;
            fireball.f_36815_ = direction.f_82481_ * 0.1;
        }
        level.m_6263_(null, projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5f, 1.9f);
        level.m_8767_(ParticleTypes.f_123797_, projectile.m_20185_(), projectile.m_20186_(),
                projectile.m_20189_(), 10, 0.2, 0.2, 0.2, 0.3);
    }
}
