// Stand-in for Minecraft's DiodeBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Concrete here; Minecraft's DiodeBlock is abstract.
 */
public class DiodeBlock extends Block {
    public DiodeBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61448_, false); }
}
