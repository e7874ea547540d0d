// Stand-in for Minecraft's LiquidBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    public final Fluid fluid;

    /**
     * Lacks the level property Minecraft's liquid block has.
     */
    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) { super(properties); this.fluid = fluid; }
}
