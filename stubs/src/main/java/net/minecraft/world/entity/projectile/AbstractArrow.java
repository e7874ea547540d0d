// Stand-in for Minecraft's AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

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
        // Set for any shooter; vanilla allows pickup only when the shooter is a player.
        f_36705_ = Pickup.ALLOWED;
    }

    public boolean m_36795_() { return shotFromCrossbow; }
    public void m_36781_(double damage) { baseDamage = damage; }
    public void m_36762_(boolean crit) { critArrow = crit; }
    protected abstract ItemStack m_7941_();

    /** Flies by its motion until the block grid stops it; then it rests in the ground (f_36703_), counting the ticks (f_36704_). */
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_36703_) { f_36704_++; return; }
        // Flight here keeps its motion unchanged: no gravity, drag or entity hits, unlike vanilla
        // arrows.
        Vec3 to = m_20182_().m_82549_(m_20184_());
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(m_20182_(), to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        f_36703_ = hit.m_6662_() == HitResult.Type.BLOCK;
        m_146884_(f_36703_ ? hit.m_82450_() : to);
        if (f_36703_) m_20256_(Vec3.f_82478_);
    }
}
