// Stand-in for Minecraft's NoteBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class NoteBlock extends Block {
    /**
     * Lacks Minecraft's instrument and note properties.
     */
    public NoteBlock(BlockBehaviour.Properties properties) { super(properties); declare(BlockStateProperties.f_61448_, false); }
}
