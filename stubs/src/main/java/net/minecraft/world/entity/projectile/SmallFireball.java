// Stand-in for Minecraft's SmallFireball.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SmallFireball extends AbstractHurtingProjectile {
    /**
     * Nothing here sets fire on impact.
     */
    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) { super(EntityType.f_20527_, shooter, dx, dy, dz, level); }
}
