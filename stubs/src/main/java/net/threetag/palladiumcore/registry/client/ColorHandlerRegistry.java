// Stand-in for PalladiumCore's ColorHandlerRegistry: hands block colors to the client's BlockColors.
package net.threetag.palladiumcore.registry.client;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.world.level.block.Block;

public class ColorHandlerRegistry {
    @SafeVarargs
    public static void registerBlockColors(BlockColor color, Supplier<? extends Block>... blocks) {
        for (Supplier<? extends Block> block : blocks) Minecraft.m_91087_().m_91298_().colors.put(block.get(), color);
    }
}
