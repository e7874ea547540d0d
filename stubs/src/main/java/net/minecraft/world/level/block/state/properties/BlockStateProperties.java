// Stand-in for Minecraft's BlockStateProperties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final Property<Boolean> f_61360_ = new Property<>("triggered");
    public static final Property<Direction> f_61372_ = new Property<>("facing");
    /**
     * This is a String property here, while Minecraft's part is an enum property.
     */
    public static final Property<String> f_61391_ = new Property<>("part");
    public static final Property<DoubleBlockHalf> f_61401_ = new Property<>("half");
    public static final Property<Integer> f_61426_ = new Property<>("power");
    public static final Property<Boolean> f_61431_ = new Property<>("enabled");
    public static final Property<Boolean> f_61432_ = new Property<>("extended");
    public static final Property<Boolean> f_61443_ = new Property<>("lit");
    public static final Property<Boolean> f_61448_ = new Property<>("powered");
}
