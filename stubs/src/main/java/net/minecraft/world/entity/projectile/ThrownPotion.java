// Stand-in for Minecraft's ThrownPotion.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.f_41583_;
    public ThrownPotion(Level level, LivingEntity shooter) { super(EntityType.f_20486_, level); shootFrom(shooter); }
    public void m_37446_(ItemStack stack) { item = stack.m_41777_(); }
    /**
     * Empty until set; the game falls back to a splash potion.
     */
    public ItemStack m_7846_() { return item; }
}
