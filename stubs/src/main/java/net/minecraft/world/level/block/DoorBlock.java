// Stand-in for Minecraft's DoorBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoorBlock extends Block {
    /**
     * Lacks Minecraft's facing, open and hinge door properties.
     */
    public DoorBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER); declare(BlockStateProperties.f_61448_, false); }
}
