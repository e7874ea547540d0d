// Stand-in for Minecraft's LightBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.Property;

public class LightBlock extends Block {
    public static final Property<Integer> f_153657_ = new Property<>("level");
    public static final Property<Boolean> f_153658_ = new Property<>("waterlogged");

    public LightBlock(BlockBehaviour.Properties properties) { super(properties); declare(f_153657_, 15); declare(f_153658_, false); }
}
