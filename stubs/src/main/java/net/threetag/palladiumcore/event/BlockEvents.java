// Stand-in for PalladiumCore's BlockEvents.
package net.threetag.palladiumcore.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEvents {
    public static final Event<BreakBlock> BREAK = new Event<>(l -> (level, pos, state, player) -> Event.firstResult(l, b -> b.breakBlock(level, pos, state, player)));

    public interface BreakBlock { EventResult breakBlock(Level level, BlockPos pos, BlockState state, Player player); }
}
