// Stand-in for Minecraft's Snowball.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Snowball extends Projectile {
    public Snowball(Level level, LivingEntity shooter) { super(EntityType.f_20477_, level); shootFrom(shooter); }
}
