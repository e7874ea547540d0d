package net.evmetec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.ParrotOnShoulderLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.StuckInBodyLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.item.ItemStack;

/** Renders a dummy mob of the morph type in the player's place. One dummy is kept per player UUID,
 *  and its state is copied fresh from the player every frame. */
public class MorphRenderer {

    private static final Map<UUID, Entity> DUMMIES = new HashMap<>();

    /** Renders the player as {@code type} at the player's position. */
    public static void render(LivingEntity player, EntityType<?> type, PoseStack pose, MultiBufferSource buffers, int light, float partialTicks) {
        // No dummy can be made for some types; nothing is drawn then, and the player's gear layers
        // are left untouched for this frame.
        Entity dummy = dummy(player, type);
        if (dummy == null) return;
        copyState(player, dummy);
        prepareRenderers(player, dummy);

        float body = Mth.m_14189_(partialTicks, player.f_20884_, player.f_20883_);
        pose.m_85836_();
        // Fixed offset, scale and flip applied before drawing the dummy.
        pose.m_252880_(0.0F, 1.501F, 0.0F);
        pose.m_85841_(1.0666667F, 1.0666667F, 1.0666667F);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(-(180.0F - body)));
        // The pose on top right after the push above; the recovery below pops back to it so the
        // final pop still matches that push.
        PoseStack.Pose ours = pose.m_85850_();
        try {
            Minecraft.m_91087_().m_91290_().m_114384_(dummy, 0.0, 0.0, 0.0,
                    Mth.m_14179_(partialTicks, player.f_19859_, player.m_146908_()), partialTicks, pose, buffers, light);
        } catch (Exception ignored) {
            // Species mobs can throw in render; skip quietly this frame, dropping what they pushed.
            while (pose.m_85850_() != ours) pose.m_85849_();
        }
        // Pops the push made before the offset, scale and flip.
        pose.m_85849_();
    }

    /** Each client tick: forgets the dummies of players who left and of a level the client left. */
    public static void clientTick(Minecraft mc) {
        // The left test is checked first, so the player scan only runs when the dummy's level
        // still matches the client's current one.
        DUMMIES.entrySet().removeIf(e -> e.getValue().m_9236_() != mc.f_91073_
                || mc.f_91073_.m_6907_().stream().noneMatch(p -> p.m_20148_().equals(e.getKey())));
    }

    private static Entity dummy(LivingEntity player, EntityType<?> type) {
        Entity dummy = DUMMIES.get(player.m_20148_());
        // A dummy is rebuilt when the morph type changes or the player is in another level, so a
        // dummy always belongs to the player's current level.
        if (dummy == null || dummy.m_6095_() != type || dummy.m_9236_() != player.m_9236_()) {
            dummy = type.m_20615_(player.m_9236_());
            // Drops a dummy left over from an earlier type, so a later frame retries instead of
            // drawing a stale mob.
            if (dummy == null) { DUMMIES.remove(player.m_20148_()); return null; }
            DUMMIES.put(player.m_20148_(), dummy);
        }
        return dummy;
    }

    private static void copyState(LivingEntity player, Entity dummy) {
        // The dummy is never ticked, so every field its renderer reads has to be copied from the
        // player on each frame.
        dummy.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        dummy.f_19854_ = player.f_19854_;
        dummy.f_19855_ = player.f_19855_;
        dummy.f_19856_ = player.f_19856_;
        dummy.f_19790_ = player.f_19790_;
        dummy.f_19791_ = player.f_19791_;
        dummy.f_19792_ = player.f_19792_;
        dummy.m_146922_(player.m_146908_());
        dummy.f_19859_ = player.f_19859_;
        dummy.m_146926_(player.m_146909_());
        dummy.f_19860_ = player.f_19860_;
        dummy.f_19797_ = player.f_19797_;
        dummy.m_6853_(player.m_20096_());
        dummy.m_6842_(player.m_20145_());

        if (dummy instanceof LivingEntity living) {
            living.f_20883_ = player.f_20883_;
            living.f_20884_ = player.f_20884_;
            living.f_20885_ = player.f_20885_;
            living.f_20886_ = player.f_20886_;
            living.f_267362_.f_267406_ = player.f_267362_.f_267406_;
            living.f_267362_.f_267371_ = player.f_267362_.f_267371_;
            living.f_267362_.f_267358_ = player.f_267362_.f_267358_;
            living.f_20921_ = player.f_20921_;
            living.f_20920_ = player.f_20920_;
            living.f_20911_ = player.f_20911_;
            living.f_20913_ = player.f_20913_;
            living.f_20916_ = player.f_20916_;
            living.f_20919_ = player.f_20919_;

            // Birds flap their wings while the player is airborne, driven by the tick count since the
            // dummy is never ticked; a resting bat is woken so it flies.
            boolean flying = !player.m_20096_();
            // Phase grows by 1.6 per tick; at tick 10 it is 16.0 against 14.4 for the tick before.
            float flap = player.f_19797_ * 1.6F;
            float flapPrev = (player.f_19797_ - 1) * 1.6F;
            if (dummy instanceof Chicken chicken) {
                chicken.f_28229_ = flapPrev;
                chicken.f_28226_ = flap;
                // The last frame's value moves into the other field before the new 1 or 0 is set,
                // so the pair always holds previous and current.
                chicken.f_28228_ = chicken.f_28227_;
                chicken.f_28227_ = flying ? 1.0F : 0.0F;
            } else if (dummy instanceof Parrot parrot) {
                parrot.f_29353_ = flapPrev;
                parrot.f_29350_ = flap;
                parrot.f_29352_ = parrot.f_29351_;
                parrot.f_29351_ = flying ? 1.0F : 0.0F;
            } else if (dummy instanceof Bat bat && bat.m_27452_()) {
                bat.m_27456_(false);
            }
            // Other mobs animate off fields that only their own tick advances; the dummy is never
            // ticked, so MorphAnimator advances them.
            MorphAnimator.animate(player, living);

            // Sync armor and held items, copying only slots that differ.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack theirs = player.m_6844_(slot);
                // Equal slots are skipped, so a slot is only set on frames where the player's item
                // differs.
                if (!ItemStack.m_41728_(living.m_6844_(slot), theirs)) living.m_8061_(slot, theirs.m_41777_());
            }
        }
    }

    /** Wraps the player's gear layers so they hide while morphed, and gives a dummy with a humanoid
     *  model armor and held-item layers when its renderer lacks them. */
    private static void prepareRenderers(LivingEntity player, Entity dummy) {
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();

        // The layer list belongs to the renderer itself, so the wrapped layers stay in place after
        // this frame.
        if (dispatcher.m_114382_(player) instanceof LivingEntityRenderer playerRenderer) {
            List<RenderLayer> layers = playerRenderer.f_115291_;
            // The loop only replaces entries with set and never adds or removes, so the list size
            // stays fixed while iterating.
            for (int i = 0; i < layers.size(); i++) {
                RenderLayer layer = layers.get(i);
                if (layer instanceof HumanoidArmorLayer || layer instanceof ItemInHandLayer
                        || layer instanceof ElytraLayer || layer instanceof CustomHeadLayer
                        || layer instanceof CapeLayer || layer instanceof ParrotOnShoulderLayer
                        || layer instanceof StuckInBodyLayer) {
                    layers.set(i, new MorphHiddenLayer(playerRenderer, layer));
                }
            }
        }

        EntityRenderer<?> rawRenderer = dispatcher.m_114382_(dummy);
        // Only living renderers with a humanoid model get gear layers; any other renderer is left
        // as it is.
        if (!(rawRenderer instanceof LivingEntityRenderer<?, ?> mobRenderer)
                || !(mobRenderer.m_7200_() instanceof HumanoidModel<?>)) return;
        @SuppressWarnings({"rawtypes", "unchecked"})
        LivingEntityRenderer raw = mobRenderer;
        List<RenderLayer> layers = raw.f_115291_;
        boolean armor = false, items = false;
        // Finding existing layers keeps the adds from repeating on later frames.
        for (RenderLayer l : layers) {
            if (l instanceof HumanoidArmorLayer) armor = true;
            else if (l instanceof ItemInHandLayer) items = true;
        }
        try {
            // The armor layer is added before the held-item layer; if the item layer then throws,
            // armor is found next frame and only items are tried again.
            if (!armor) {
                EntityModelSet models = mc.m_167973_();
                layers.add(new HumanoidArmorLayer(raw, new HumanoidModel<>(models.m_171103_(ModelLayers.f_171164_)),
                        new HumanoidModel<>(models.m_171103_(ModelLayers.f_171165_)), mc.m_91304_()));
            }
            if (!items) {
                layers.add(new ItemInHandLayer(raw, dispatcher.m_234586_()));
            }
        } catch (Exception ignored) {
            // A missing layer is tried again on a later frame.
        }
    }
}
