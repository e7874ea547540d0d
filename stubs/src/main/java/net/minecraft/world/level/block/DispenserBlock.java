// Stand-in for Minecraft's DispenserBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DispenserBlock extends Block implements EntityBlock {
    /**
     * Lacks the facing property Minecraft's dispenser has.
     */
    public DispenserBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61360_, false); }
}
