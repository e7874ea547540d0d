// Stand-in for Minecraft's EvokerFangs.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private final int warmupDelayTicks;
    private final LivingEntity owner;
    /**
     * Only stores warmup and owner; the game's fangs bite once the warmup ends.
     */
    public EvokerFangs(Level level, double x, double y, double z, float yRotRadians, int warmup, LivingEntity owner) {
        super(EntityType.f_20569_, level);
        this.warmupDelayTicks = warmup;
        this.owner = owner;
        m_7678_(x, y, z, yRotRadians * 57.295776F, 0.0F);
    }
}
