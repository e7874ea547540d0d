// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public class BlockEntity implements ICapabilityProvider {
    private CompoundTag tag = new CompoundTag();

    public CompoundTag m_187482_() { return tag; }
    public void m_142466_(CompoundTag tag) { this.tag = tag; }
    /**
     * Does nothing here; vanilla marks the chunk as needing a save.
     */
    public void m_6596_() {}
}
