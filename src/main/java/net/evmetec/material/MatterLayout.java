package net.evmetec.material;

import java.util.List;

import net.minecraft.world.level.block.Block;

/** Lays a plain list of absorbed blocks (the old whole-body format) out over the body part slots. */
public class MatterLayout {

    /** Spreads the blocks evenly over the parts in slot order; one block covers the whole body. */
    public static Block[] spread(List<Block> blocks) {
        Block[] parts = new Block[EvmetecProperties.PARTS];
        if (blocks.isEmpty()) return parts;
        for (int i = 0; i < parts.length; i++) parts[i] = blocks.get(i * Math.min(blocks.size(), parts.length) / parts.length);
        return parts;
    }
}
