// Stand-in for Minecraft's LargeFireball.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LargeFireball extends AbstractHurtingProjectile {
    private final int explosionPower;
    /**
     * Power is stored, but nothing here explodes.
     */
    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int power) { super(EntityType.f_20463_, shooter, dx, dy, dz, level); explosionPower = power; }
}
