// Stand-in for Minecraft's ServerPlayerGameMode: what a player does in the world, each going through the events
// that the game posts before its own behaviour.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.threetag.palladiumcore.event.BlockEvents;
import net.threetag.palladiumcore.event.EventResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** Right-click with the item in hand, in the air. */
    public InteractionResult useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        if (result.object != stack) player.m_21008_(hand, result.object);
        return result.result;
    }

    /** Right-click on a block face; when that passes (cancelled with PASS too), the item in that hand is used. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        InteractionResult result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult()
                : player.m_21120_(hand).m_41720_().m_6225_(new UseOnContext(player.m_9236_(), player, hand, player.m_21120_(hand), hit));
        return result != InteractionResult.PASS ? result : useItem(hand);
    }

    /** Right-click on an entity. */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(specific)) return specific.getCancellationResult();
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        return InteractionResult.PASS;
    }

    /** Left-click on an entity: a player attack with the attack damage attribute. */
    public boolean attack(Entity target) {
        player.m_6674_(InteractionHand.MAIN_HAND);
        return target.m_6469_(player.m_269291_().m_269075_(player), (float) player.m_21133_(Attributes.f_22281_));
    }

    /** How fast the block breaks, after Forge's BreakSpeed listeners. */
    public float destroySpeed(BlockState state) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, 1.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    /** Whether breaking the block drops it, after Forge's HarvestCheck listeners. */
    public boolean canHarvest(BlockState state) {
        PlayerEvent.HarvestCheck event = new PlayerEvent.HarvestCheck(player, state, !state.m_60834_());
        MinecraftForge.EVENT_BUS.post(event);
        return event.canHarvest();
    }

    /** Breaks the block unless a break listener cancels it. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_60795_() || BlockEvents.BREAK.invoker().breakBlock(player.m_9236_(), pos, state, player) == EventResult.CANCEL) return false;
        return player.m_9236_().m_7471_(pos, false);
    }
}
