// Stand-in for Minecraft's PistonHeadBlock.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class PistonHeadBlock extends Block {
    /**
     * Lacks Minecraft's type and short properties.
     */
    public PistonHeadBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61372_, Direction.NORTH); }
}
