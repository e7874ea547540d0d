// Stand-in for Minecraft's Projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<?> type, Level level) { super(type, level); }

    public Entity m_19749_() { return owner; }
    public void m_5602_(Entity owner) { this.owner = owner; }
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        // Ignores inaccuracy; vanilla adds random spread and also turns the projectile to face its
        // motion.
        if (len > 1.0E-7) m_20334_(x / len * velocity, y / len * velocity, z / len * velocity);
    }
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float f = 0.017453292F;
        m_6686_(-Math.sin(yRot * f) * Math.cos(xRot * f), -Math.sin((xRot + roll) * f), Math.cos(yRot * f) * Math.cos(xRot * f), velocity, inaccuracy);
        var motion = shooter.m_20184_();
        m_20334_(m_20184_().f_82479_ + motion.f_82479_, m_20184_().f_82480_ + (shooter.m_20096_() ? 0.0 : motion.f_82480_), m_20184_().f_82481_ + motion.f_82481_);
    }
    protected void shootFrom(Entity shooter) {
        m_5602_(shooter);
        m_7678_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
    }
}
