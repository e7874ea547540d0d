// Stand-in for Minecraft's PoweredRailBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class PoweredRailBlock extends Block {
    /**
     * Lacks Minecraft's shape and waterlogged properties.
     */
    public PoweredRailBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61448_, false); }
}
