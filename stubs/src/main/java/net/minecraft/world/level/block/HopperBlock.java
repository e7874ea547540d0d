// Stand-in for Minecraft's HopperBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class HopperBlock extends Block implements EntityBlock {
    /**
     * Lacks the facing property Minecraft's hopper has.
     */
    public HopperBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61431_, true); }
}
