// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    public final int maxStackSize;
    public final Rarity rarity;
    public int maxDamage;

    /**
     * Reads only stack size and rarity; the game's properties carry more.
     */
    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; this.rarity = properties.rarity; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand)); }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public boolean m_6832_(ItemStack stack, ItemStack material) { return false; }
    /**
     * Always false here; in the game an enchanted stack glints.
     */
    public boolean m_5812_(ItemStack stack) { return false; }
    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, net.minecraft.nbt.CompoundTag nbt) { return null; }
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    public static class Properties {
        public int maxStackSize = 64;
        public Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
    }
}
