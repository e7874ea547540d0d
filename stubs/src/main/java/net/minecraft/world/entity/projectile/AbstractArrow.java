// Stand-in for Minecraft's AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
    public Pickup f_36705_ = Pickup.DISALLOWED;
    public boolean f_36703_;
    public int f_36704_;
    private boolean shotFromCrossbow, critArrow;
    private double baseDamage = 2.0;

    public AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    public AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        shootFrom(shooter);
        f_36705_ = Pickup.ALLOWED;
    }

    public boolean m_36795_() { return shotFromCrossbow; }
    public void m_36781_(double damage) { baseDamage = damage; }
    public void m_36762_(boolean crit) { critArrow = crit; }
    protected abstract ItemStack m_7941_();
}
