// Stand-in for Forge's PlayerEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityEvent;

public class PlayerEvent extends EntityEvent {
    public PlayerEvent(Player player) { super(player); }
    public Player getEntity() { return (Player) super.getEntity(); }

    public static class BreakSpeed extends PlayerEvent {
        private final BlockState state;
        private float newSpeed;
        public BreakSpeed(Player player, BlockState state, float originalSpeed) { super(player); this.state = state; this.newSpeed = originalSpeed; }
        public BlockState getState() { return state; }
        public float getNewSpeed() { return newSpeed; }
        public void setNewSpeed(float newSpeed) { this.newSpeed = newSpeed; }
    }

    public static class HarvestCheck extends PlayerEvent {
        private final BlockState state;
        private boolean success;
        public HarvestCheck(Player player, BlockState state, boolean success) { super(player); this.state = state; this.success = success; }
        public BlockState getTargetBlock() { return state; }
        public boolean canHarvest() { return success; }
        public void setCanHarvest(boolean success) { this.success = success; }
    }
}
