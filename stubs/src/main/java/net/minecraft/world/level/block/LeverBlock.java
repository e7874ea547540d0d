// Stand-in for Minecraft's LeverBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class LeverBlock extends Block {
    public LeverBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61448_, false); }

    /**
     * Flips the flag and stores the state; vanilla also updates the neighbouring blocks it powers.
     */
    public BlockState m_54676_(BlockState state, Level level, BlockPos pos) {
        BlockState next = state.m_61124_(BlockStateProperties.f_61448_, !state.m_61143_(BlockStateProperties.f_61448_));
        level.m_7731_(pos, next, 3);
        return next;
    }
}
