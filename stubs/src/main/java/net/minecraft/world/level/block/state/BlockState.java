// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) { this.block = block; this.values = Collections.unmodifiableMap(values); }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.f_256975_.tags.getOrDefault(tag, List.of()).contains(block); }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_60834_() { return block.properties.requiresTool; }
    public boolean m_278721_() { return block instanceof LiquidBlock; }
    public boolean m_247087_() { return m_60795_() || m_278721_() || block.properties.replaceable; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.properties.destroyTime; }
    public int m_60791_() { return values.containsKey(LightBlock.f_153657_) ? (Integer) values.get(LightBlock.f_153657_) : block.properties.lightEmission; }
    public boolean m_60803_() { return block.properties.signalSource; }
    public boolean m_60796_(BlockGetter level, BlockPos pos) { return block.properties.hasCollision && block.properties.fullBlock && !m_60803_(); }
    public boolean m_60710_(BlockGetter level, BlockPos pos) { return true; }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return block.properties.hasCollision && block.properties.fullBlock; }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        if (!block.properties.hasCollision) return new VoxelShape(null);
        // Any block that is not full gets a half-height box, 0.5 tall; vanilla uses each block's
        // own shape.
        return new VoxelShape(block.properties.fullBlock ? new AABB(0, 0, 0, 1, 1, 1) : new AABB(0, 0, 0, 1, 0.5, 1));
    }
    /** The outline a look picks: the collision shape, or a thin floor for what has none and is not replaceable (air, liquids). */
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return block.properties.hasCollision || m_247087_() ? m_60812_(level, pos) : new VoxelShape(new AABB(0, 0, 0, 1, 0.0625, 1)); }
    public FluidState m_60819_() {
        if (block instanceof LiquidBlock liquid) return new FluidState(liquid.fluid, true);
        boolean water = Boolean.TRUE.equals(values.get(LightBlock.f_153658_));
        return new FluidState(water ? Fluids.f_76193_ : Fluids.f_76191_, water);
    }
    public SoundType m_60827_() { return block.properties.soundType; }

    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    /**
     * A property the state lacks gives null here; vanilla throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> p) { return (T) values.get(p); }
    /**
     * Adds a property the state lacks instead of throwing as vanilla does, which is how
     * Block.declare builds default states.
     */
    public <T, V extends T> BlockState m_61124_(Property<T> p, V value) {
        Map<Property<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }
    public Map<Property<?>, Object> m_61147_() { return values; }

    /**
     * States are fresh objects here, so they compare by block and values; vanilla states are
     * shared instances compared by identity.
     */
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(block) + "}" + (values.isEmpty() ? "" : values); }
}
