package net.evmetec.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Which blocks can be absorbed: any block except air, liquids, blocks with
 * negative hardness (unbreakable) and anything in the evmetec:unabsorbable
 * block tag.
 */
public class Absorbability {

    public static final TagKey<Block> UNABSORBABLE = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("evmetec", "unabsorbable"));

    public static boolean canAbsorb(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock) return false;
        return !state.m_204336_(UNABSORBABLE) && state.m_60800_(level, pos) >= 0;
    }
}
