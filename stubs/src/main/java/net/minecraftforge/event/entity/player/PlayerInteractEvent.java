// Stand-in for Forge's PlayerInteractEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;
    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) { super(player); this.hand = hand; this.pos = pos; }
    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public InteractionResult getCancellationResult() { return cancellationResult; }
    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    public static class RightClickItem extends PlayerInteractEvent {
        /**
         * getPos gives null in this stub, unlike Forge, which passes the player's block position
         * for this event.
         */
        public RightClickItem(Player player, InteractionHand hand) { super(player, hand, null); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockHitResult hitVec;
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) { super(player, hand, pos); this.hitVec = hitVec; }
        public BlockHitResult getHitVec() { return hitVec; }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;
        /**
         * getPos gives null in this stub, unlike Forge, which passes the target's block position.
         */
        public EntityInteract(Player player, InteractionHand hand, Entity target) { super(player, hand, null); this.target = target; }
        public Entity getTarget() { return target; }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;
        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) { super(player, hand, null); this.target = target; }
        public Entity getTarget() { return target; }
    }
}
