// Stand-in for Minecraft's AbstractHurtingProjectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AbstractHurtingProjectile extends Projectile {
    public double f_36813_, f_36814_, f_36815_;

    public AbstractHurtingProjectile(EntityType<?> type, LivingEntity shooter, double dx, double dy, double dz, Level level) {
        super(type, level);
        m_5602_(shooter);
        m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 1.0E-7) { f_36813_ = dx / len * 0.1; f_36814_ = dy / len * 0.1; f_36815_ = dz / len * 0.1; }
    }
}
