// Stand-in for Minecraft's TntBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TntBlock extends Block {
    /**
     * Lacks Minecraft's unstable property.
     */
    public TntBlock(BlockBehaviour.Properties properties) { super(properties); }
}
