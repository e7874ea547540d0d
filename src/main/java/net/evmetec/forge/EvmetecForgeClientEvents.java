/*
 * Connects Forge client events to the mod's client helpers. Player rendering is wrapped in a
 * TransformAnimator push/pop and a TransformStrobe white flag. Key presses are filtered by
 * MutantPunchAnimation, movement input and tick updates go to MutantLeapClient, and sounds and the
 * ability bar can be suppressed.
 */
package net.evmetec.forge;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.evmetec.alien.TransformStrobe;
import net.evmetec.client.AlienBarHider;
import net.evmetec.client.AlienEvoSoundFilter;
import net.evmetec.client.MutantLeapClient;
import net.evmetec.client.MutantPunchAnimation;
import net.evmetec.client.TransformAnimator;

@Mod.EventBusSubscriber(modid = "evmetec", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class EvmetecForgeClientEvents {

    /**
     * Lowest priority makes this the last Pre listener, and since it does not receive cancelled
     * events, the push happens only when the entity will actually be drawn.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> e) {
        if (e.getEntity() instanceof Player) {
            TransformAnimator.push(e.getEntity(), e.getPoseStack(), e.getPartialTick());
            TransformStrobe.renderingWhite = TransformStrobe.isWhite(e.getEntity());
        }
    }

    /**
     * Highest priority runs this first among Post listeners, so the Pre transform is popped and
     * the flag cleared before other handlers touch the pose stack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> e) {
        TransformAnimator.pop(e.getEntity(), e.getPoseStack());
        TransformStrobe.renderingWhite = false;
    }

    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered e) {
        int r = MutantPunchAnimation.onClick(e.isAttack(), e.isUseItem(), e.getHand());
        // CANCEL drops the click and its swing, NO_SWING keeps the interaction but hides the
        // swing, and any other result leaves the event alone.
        if (r == MutantPunchAnimation.CANCEL) {
            e.setCanceled(true);
            e.setSwingHand(false);
        } else if (r == MutantPunchAnimation.NO_SWING) {
            e.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent e) {
        if (e.getEntity() instanceof LocalPlayer lp) {
            MutantLeapClient.onInput(lp, e.getInput());
        }
    }

    @SubscribeEvent
    public static void onClientTickLeap(TickEvent.ClientTickEvent e) {
        // Restricting to END makes both updates run once per client tick rather than twice.
        if (e.phase == TickEvent.Phase.END) {
            MutantPunchAnimation.afterClick();
            MutantLeapClient.tick();
        }
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent e) {
        SoundInstance snd = e.getSound();
        if (snd != null
                && AlienEvoSoundFilter.shouldMute(snd.m_7904_(), snd.m_7772_(),
                        snd.m_7780_(), snd.m_7778_())) {
            // A null sound stops playback.
            e.setSound(null);
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre e) {
        // Cancelling this Pre event skips drawing that overlay, and tick runs on every such render
        // before hideBar is checked.
        if (e.getOverlay().id().m_135815_().endsWith("ability_bar")) {
            AlienBarHider.tick();
            if (AlienBarHider.hideBar()) {
                e.setCanceled(true);
            }
        }
    }
}
