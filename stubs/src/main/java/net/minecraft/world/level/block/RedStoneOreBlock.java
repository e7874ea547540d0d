// Stand-in for Minecraft's RedStoneOreBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class RedStoneOreBlock extends Block {
    public RedStoneOreBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61443_, false); }
}
