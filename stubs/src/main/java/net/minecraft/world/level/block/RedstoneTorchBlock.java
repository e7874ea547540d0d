// Stand-in for Minecraft's RedstoneTorchBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class RedstoneTorchBlock extends TorchBlock {
    public static final Property<Boolean> f_55674_ = BlockStateProperties.f_61443_;

    public RedstoneTorchBlock(BlockBehaviour.Properties properties) { super(properties); declare(f_55674_, true); }
}
