// Stand-in for Minecraft's ButtonBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ButtonBlock extends Block {
    public ButtonBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61448_, false); }

    /**
     * Only stores the new state; vanilla also updates neighbours and schedules the release tick.
     */
    public void m_51116_(BlockState state, Level level, BlockPos pos) { level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61448_, true), 3); }
}
