/*
 * A redstone-wire block that keeps the parent wire class but answers 0 from both m_6378_ and
 * m_6376_. It also replaces two parent callbacks. When placed, it calls level.m_46672_ on itself
 * and its neighbours. When a neighbour changes and m_60710_ fails, it calls m_49950_ and then
 * level.m_7471_ at its own position.
 */
package net.evmetec.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DrainedRedstoneWireBlock extends RedStoneWireBlock {

    public static final int COLOR = 0x8C8A88;

    public DrainedRedstoneWireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Skipped when level.f_46443_ is set, and when the old state already belongs to this
        // block, so the calls below run only when a different block turns into this one.
        if (!level.f_46443_ && !oldState.m_60713_(state.m_60734_())) {
            // m_46672_ runs on this position first, then on each of the six adjacent positions
            // from Direction.values().
            level.m_46672_(pos, this);

            for (Direction direction : Direction.values()) {
                level.m_46672_(pos.m_121945_(direction), this);
            }
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // Acts only where level.f_46443_ is false and the state no longer passes m_60710_ at pos;
        // otherwise the neighbour change is ignored.
        if (!level.f_46443_ && !state.m_60710_(level, pos)) {
            m_49950_(state, level, pos);
            level.m_7471_(pos, false);
        }

    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Returns 0 for every state, position and direction.
        return 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }
}
