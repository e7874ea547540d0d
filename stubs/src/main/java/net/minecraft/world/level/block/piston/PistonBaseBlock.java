// Stand-in for Minecraft's PistonBaseBlock.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class PistonBaseBlock extends Block {
    public PistonBaseBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61372_, Direction.NORTH); declare(BlockStateProperties.f_61432_, false); }
}
