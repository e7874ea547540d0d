// Stand-in for Minecraft's FrostWalkerEnchantment.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FrostWalkerEnchantment {
    /**
     * Does nothing here; vanilla freezes nearby water into frosted ice.
     */
    public static void m_45018_(LivingEntity entity, Level level, BlockPos pos, int strength) {}
}
