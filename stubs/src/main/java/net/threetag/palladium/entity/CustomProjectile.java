// Stand-in for Palladium's custom projectile (palladium:custom_projectile): flies by its motion and Gravity for its Lifetime; each living entity its Size meets, but its owner, takes its Damage and SetEntityOnFireSeconds; DieOnEntityHit / DieOnBlockHit end it (the rest of its NBT is not acted on).
package net.threetag.palladium.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CustomProjectile extends Projectile {
    private float damage, gravity, size = 0.25F;
    private int lifetime = 200, fireSeconds;
    private boolean dieOnEntityHit = true, dieOnBlockHit = true;
    private final Set<Entity> hit = new HashSet<>();

    public CustomProjectile(EntityType<?> type, Level level) { super(type, level); }

    @Override public void m_7378_(CompoundTag tag) {
        damage = number(tag, "Damage", damage);
        gravity = number(tag, "Gravity", gravity);
        size = number(tag, "Size", size);
        lifetime = (int) number(tag, "Lifetime", lifetime);
        fireSeconds = (int) number(tag, "SetEntityOnFireSeconds", fireSeconds);
        if (tag.m_128441_("DieOnEntityHit")) dieOnEntityHit = tag.m_128471_("DieOnEntityHit");
        if (tag.m_128441_("DieOnBlockHit")) dieOnBlockHit = tag.m_128471_("DieOnBlockHit");
    }

    private static float number(CompoundTag tag, String key, float otherwise) {
        return tag.m_128423_(key) instanceof NumericTag n ? n.m_7057_() : otherwise;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (f_19797_ > lifetime) { m_146870_(); return; }
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() == HitResult.Type.BLOCK) to = block.m_82450_();
        AABB swept = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_).m_82400_(size / 2);
        for (Entity target : m_9236_().m_6249_(this, swept, e -> e instanceof LivingEntity && e != m_19749_() && e.m_6084_() && !hit.contains(e))) {
            hit.add(target);
            if (damage > 0) target.m_6469_(new DamageSource(DamageSources.source("thrown", this).type, this, m_19749_()), damage);
            if (fireSeconds > 0) target.m_20254_(fireSeconds);
            if (dieOnEntityHit) { m_146870_(); return; }
        }
        m_146884_(to);
        if (block.m_6662_() == HitResult.Type.BLOCK && dieOnBlockHit) m_146870_();
        m_20256_(m_20184_().m_82520_(0, -gravity, 0));
    }
}
