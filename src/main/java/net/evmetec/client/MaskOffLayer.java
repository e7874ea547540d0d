package net.evmetec.client;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.Util;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.alien.AlienForms;

import org.jetbrains.annotations.Nullable;

/**
 * The mask off: while an alien form's head bone is hidden (GeckoMaskOffMixin), this layer draws the
 * player's own head in its place. GeckoLib bones are reached by reflection, so a missing GeckoLib
 * only leaves the mask on.
 */
public class MaskOffLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /** The extra bone some forms hide with their head, by alien. */
    private static final Map<String, String> HIDDEN_WITH_HEAD = Map.of();

    /** When each player's form head was last hidden; the head is drawn while that is recent. */
    private static final Map<Player, Long> HIDDEN_AT = Collections.synchronizedMap(new WeakHashMap<>());

    public MaskOffLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                        float limbSwing, float limbSwing2, float partialTick, float bob, float yaw, float pitch) {
        if (!(entity instanceof AbstractClientPlayer player) || !(this.m_117386_() instanceof HumanoidModel<?> model)) return;
        Long hiddenAt = HIDDEN_AT.get(player);
        if (hiddenAt == null || Util.m_137550_() - hiddenAt > 100L) return;
        VertexConsumer skin = buffers.m_6299_(RenderType.m_110458_(player.m_108560_()));
        int overlay = LivingEntityRenderer.m_115338_(entity, 0.0F);
        renderShown(model.f_102808_, pose, skin, light, overlay);
        renderShown(model.f_102809_, pose, skin, light, overlay);
    }

    /** Draws the part even where the form's model hides it. */
    private static void renderShown(ModelPart part, PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        boolean visible = part.f_104207_;
        part.f_104207_ = true;
        part.m_104301_(pose, consumer, light, overlay);
        part.f_104207_ = visible;
    }

    /** Notes that the player's form head is hidden in this frame. */
    public static void record(Player player, Object head, Object layerModel) {
        HIDDEN_AT.put(player, Util.m_137550_());
    }

    /** A named bone of a GeckoLib model, or null. */
    @Nullable
    public static Object bone(Object model, String name) {
        try {
            Object bone = model.getClass().getMethod("getBone", String.class).invoke(model, name);
            return bone instanceof Optional<?> optional ? optional.orElse(null) : bone;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isHidden(Object bone) {
        try {
            return (Boolean) bone.getClass().getMethod("isHidden").invoke(bone);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setHidden(Object bone, boolean hidden) {
        try {
            bone.getClass().getMethod("setHidden", boolean.class).invoke(bone, hidden);
        } catch (Exception ignored) {
            // not a GeckoLib bone
        }
    }

    @Nullable
    public static String hiddenWithHead(String alien) {
        return HIDDEN_WITH_HEAD.get(AlienForms.base(alien));
    }
}
