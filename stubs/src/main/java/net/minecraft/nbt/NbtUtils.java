// Stand-in for Minecraft's NbtUtils.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class NbtUtils {
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        return tag;
    }

    /**
     * Ignores the lookup argument and gives the block's default state, while Minecraft's NbtUtils
     * also applies the saved Properties.
     */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        return BuiltInRegistries.f_256975_.m_7745_(id).m_49966_();
    }
}
