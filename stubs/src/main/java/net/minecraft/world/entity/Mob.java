// Stand-in for Minecraft's Mob.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private boolean noAi;
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public PathNavigation m_21573_() { return navigation; }
    /**
     * Sets the target directly, whereas Forge first posts a cancellable change-target event.
     */
    public void m_6710_(LivingEntity target) { this.target = target; }
    public LivingEntity m_5448_() { return target; }
}
