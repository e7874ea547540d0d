// Stand-in for Minecraft's RedStoneWireBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RedstoneSide;

public class RedStoneWireBlock extends Block {
    public static final Property<RedstoneSide> f_55496_ = new Property<>("north");
    public static final Property<RedstoneSide> f_55497_ = new Property<>("east");
    public static final Property<RedstoneSide> f_55498_ = new Property<>("south");
    public static final Property<RedstoneSide> f_55499_ = new Property<>("west");

    public RedStoneWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        declare(f_55496_, RedstoneSide.NONE); declare(f_55497_, RedstoneSide.NONE); declare(f_55498_, RedstoneSide.NONE); declare(f_55499_, RedstoneSide.NONE);
        declare(BlockStateProperties.f_61426_, 0);
    }
}
