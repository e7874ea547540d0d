// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

import java.util.Map;

public class Block extends BlockBehaviour {
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    protected <T> void declare(Property<T> property, T value) { defaultState = defaultState.m_61124_(property, value); }

    public BlockState m_49966_() { return defaultState; }
    public float m_155943_() { return properties.destroyTime; }
    public float m_7325_() { return properties.explosionResistance; }
    public MapColor m_284356_() { return properties.mapColor; }
    public MutableComponent m_49954_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return Component.m_237115_(id == null ? "block.unknown" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }
    public Item m_5456_() {
        for (Item item : BuiltInRegistries.f_257033_) if (item instanceof BlockItem b && b.m_40614_() == this) return item;
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air"));
    }

    /**
     * Always 0 here; vanilla gives each state its own registry id.
     */
    public static int m_49956_(BlockState state) { return 0; }
    /**
     * Drops nothing here; vanilla spawns the state's loot at pos.
     */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {}

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {}
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }
}
