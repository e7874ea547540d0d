// Stand-in for Minecraft's ShulkerBullet.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ShulkerBullet extends Projectile {
    private final Entity target;
    /**
     * The axis is ignored; the game steers the bullet's first move with it.
     */
    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        super(EntityType.f_20522_, level);
        m_5602_(shooter);
        this.target = target;
        m_7678_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20206_() / 2.0, shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
    }
}
