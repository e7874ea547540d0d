package net.evmetec.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Arrow that cannot be picked up and removes itself after resting in the ground for a while. */
public class BoneArrow extends AbstractArrow {

    public BoneArrow(EntityType<? extends BoneArrow> type, Level level) {
        super(type, level);
    }

    public BoneArrow(Level level, LivingEntity shooter) {
        super(EvmetecEntities.BONE_ARROW.get(), shooter, level);
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Discard once it has been stuck in the ground for more than 40 ticks.
        if (this.f_36703_ && this.f_36704_ > 40) {
            this.m_146870_();
        }
    }

    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42500_);
    }
}
