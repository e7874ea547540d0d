// Stand-in for Minecraft's BellBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BellBlock extends Block implements EntityBlock {
    /**
     * Declares only this one property; vanilla bells also have facing and attachment properties.
     */
    public BellBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61448_, false); }
}
