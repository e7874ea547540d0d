// Stand-in for Minecraft's RedstoneLampBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class RedstoneLampBlock extends Block {
    public static final Property<Boolean> f_55654_ = BlockStateProperties.f_61443_;

    public RedstoneLampBlock(BlockBehaviour.Properties properties) { super(properties); declare(f_55654_, false); }
}
