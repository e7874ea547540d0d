/*
 * Static Forge-bus handlers that pass game events to mod logic and apply the results. Commands are
 * added when the dispatcher is built. Mining speed and harvest checks go to ToolMining, player
 * size to MorphSize, right-clicks and entity clicks to AbsorbInteractions, lightning hits to
 * EnergyAbsorption, and the end of each client tick to the client tickers. The handlers share no
 * state; each one reads its event, asks a helper, and only edits or cancels the event when that
 * helper reports a match. The interaction and break-speed handlers run at HIGH priority, so they
 * act before normal-priority listeners.
 */
package net.evmetec.forge;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.evmetec.client.AlienBarHider;
import net.evmetec.client.MutantTransformClient;
import net.evmetec.dna.MorphSize;
import net.evmetec.energy.EnergyAbsorption;
import net.evmetec.form.ToolMining;
import net.evmetec.mastery.MasteryCommand;
import net.evmetec.power.AbsorbInteractions;

@Mod.EventBusSubscriber(modid = "evmetec", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EvmetecForgeEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent e) {
        MasteryCommand.register(e.getDispatcher());
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed e) {
        // A multiplier of 1.0 leaves the speed alone; otherwise it scales the speed set by earlier
        // listeners, so an earlier 2.0 times m of 1.5 gives 3.0.
        float m = ToolMining.speedMultiplier(e.getEntity(), e.getState());
        if (m != 1.0F) {
            e.setNewSpeed(e.getNewSpeed() * m);
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck e) {
        // This can only grant harvesting; it never takes away a harvest that vanilla already
        // allows.
        if (!e.canHarvest() && ToolMining.canHarvest(e.getEntity(), e.getTargetBlock())) {
            e.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size e) {
        // Entities that are not players keep their normal size.
        if (!(e.getEntity() instanceof Player player)) {
            return;
        }
        EntityDimensions morph = MorphSize.dimensions(player, e.getPose());
        EntityType<?> morphType = MorphSize.morphType(player);
        // A morph applies only when both the dimensions and the type are known; the return skips
        // the leg-drop shrink.
        if (morph != null && morphType != null) {
            e.setNewSize(morph);
            e.setNewEyeHeight(MorphSize.eyeHeight(player, morphType));
            return;
        }
        // Leg drop is in pixels; shrink height and eye height by it.
        float drop = MorphSize.legDrop(player) / 16.0F;
        // For example, a 4-pixel drop gives 0.25, so a height of 1.8 becomes 1.55; sleeping and
        // dying poses keep their own size.
        if (drop > 0.0F && e.getPose() != Pose.SLEEPING && e.getPose() != Pose.DYING) {
            EntityDimensions d = e.getNewSize();
            // The first dimension stays as it is; the clamp keeps height at 0.5 or more even for a
            // large drop.
            e.setNewSize(EntityDimensions.m_20395_(d.f_20377_,
                    Math.max(0.5F, d.f_20378_ - drop)));
            // The eye height never goes below 0.3.
            e.setNewEyeHeight(Math.max(0.3F, e.getNewEyeHeight() - drop));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        // The wrench check is tried first, so it wins over item use and block use on the same
        // click.
        if (AbsorbInteractions.onWrenchBlock(e.getEntity(), e.getHand(), e.getHitVec())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        if (AbsorbInteractions.onUseItem(e.getEntity(), e.getHand(), true)) {
            e.setCanceled(true);
            boolean off = AbsorbInteractions.offHandOnly(e.getEntity(), e.getHand());
            // An item use on a block reports PASS for the off-hand-only case and SUCCESS
            // otherwise.
            e.setCancellationResult(off ? InteractionResult.PASS : InteractionResult.SUCCESS);
        } else if (AbsorbInteractions.onUseBlock(e.getEntity(), e.getHand(), e.getPos())) {
            e.setCanceled(true);
            // Block use is cancelled but reports PASS, not SUCCESS.
            e.setCancellationResult(InteractionResult.PASS);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        // Passing false marks a click in the air, as opposed to the true passed from the block
        // handler.
        if (AbsorbInteractions.onUseItem(e.getEntity(), e.getHand(), false)) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract e) {
        if (AbsorbInteractions.onInteractEntity(e.getEntity(), e.getTarget(), e.getHand())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteractEntitySpecific(PlayerInteractEvent.EntityInteractSpecific e) {
        // Both entity-click events share one check, so either variant is cancelled when the check
        // matches.
        if (AbsorbInteractions.onInteractEntity(e.getEntity(), e.getTarget(), e.getHand())) {
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onLightning(EntityStruckByLightningEvent e) {
        // Cancelling the event keeps the lightning from striking the entity once the absorption
        // claims it.
        if (EnergyAbsorption.onStruckByLightning(e.getEntity(), e.getLightning())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase runs, so each ticker runs once per client tick.
        if (e.phase == TickEvent.Phase.END) {
            AlienBarHider.tick();
            MutantTransformClient.tick();
        }
    }
}
