/*
 * Render layer that, for a player in the mutant alien form who meets the layer conditions,
 * overdraws selected model parts with the player's own skin while transformation progress is below
 * 0.40. A part list is built from progress, and it loses the right arm pair at 0.30 and the left
 * arm pair at 0.20. The skin pass uses a white overlay at full light while
 * MutantTransformation.strobe reports true. A second pass draws one of three crack textures,
 * pulsing with age, over the same parts. parse ignores its JSON and returns a fresh layer.
 */
package net.evmetec.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.client.renderer.renderlayer.AbstractPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.util.context.DataContext;

/**
 * Draws the player's own skin over the Mutant body early in the
 * transformation, shedding the arms as progress grows, with a glowing crack
 * texture on top. Nothing is drawn from progress 0.40 on.
 */
public class MutantTransformLayer extends AbstractPackRenderLayer {

    /**
     * Packed light used for both the white-flash skin and the cracks.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Indexed by crack stage 0 to 2.
     */
    private static final ResourceLocation[] CRACKS = {
            new ResourceLocation("evmetec", "textures/mutant/transform_cracks_0.png"),
            new ResourceLocation("evmetec", "textures/mutant/transform_cracks_1.png"),
            new ResourceLocation("evmetec", "textures/mutant/transform_cracks_2.png"),
    };

    @Override
    public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, EntityModel<Entity> entityModel, int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(context.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        if (!(entityModel instanceof PlayerModel<?> model)) {
            return;
        }
        if (!"mutant".equals(EvmetecProperties.getAlien(player))
                || !IPackRenderLayer.conditionsFulfilled(player, this.conditions, this.thirdPersonConditions)) {
            return;
        }

        float progress = MutantTransformation.progress(player);
        if (progress >= 0.40f) {
            return; // skin fully shed
        }

        // head, body and legs carry the skin until the end
        List<ModelPart> parts = new ArrayList<>(List.of(
                model.f_102808_, model.f_102809_, model.f_102810_, model.f_103378_,
                model.f_102813_, model.f_103377_, model.f_102814_, model.f_103376_));
        // Each pair is added only below its threshold. At progress 0.25 the right pair is still
        // drawn and the left pair is not.
        if (progress < 0.30f) {
            // right arm until 0.30
            parts.add(model.f_102811_);
            parts.add(model.f_103375_);
        }
        if (progress < 0.20f) {
            // left arm until 0.20
            parts.add(model.f_102812_);
            parts.add(model.f_103374_);
        }

        // the skin flashes white, fully lit, while the strobe is on
        boolean white = MutantTransformation.strobe(progress);
        // The first overlay factor turns the white flash on; the second follows player.f_20916_ >
        // 0.
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(white ? 1f : 0f), OverlayTexture.m_118096_(player.f_20916_ > 0));
        VertexConsumer skin = bufferSource.m_6299_(RenderType.m_110473_(player.m_108560_()));
        int light = white ? FULL_BRIGHT : packedLight;
        for (ModelPart part : parts) {
            renderShown(part, poseStack, skin, light, overlay, 1f);
        }

        // pulsing crack texture, one stage per progress range
        int stage = progress < 0.04f ? -1 : progress < 0.12f ? 0 : progress < 0.26f ? 1 : 2;
        if (stage >= 0) {
            // Glow oscillates between 0.30 and 1.0 and is passed as the RGB multiplier.
            float glow = 0.65f + 0.35f * Mth.m_14031_(ageInTicks * 0.9f);
            VertexConsumer crack = bufferSource.m_6299_(RenderType.m_110488_(CRACKS[stage]));
            for (ModelPart part : parts) {
                renderShown(part, poseStack, crack, FULL_BRIGHT, OverlayTexture.f_118083_, glow);
            }
        }
    }

    private static void renderShown(ModelPart part, PoseStack poseStack, VertexConsumer vertices, int light, int overlay, float brightness) {
        // parts may be hidden elsewhere; draw them regardless, then restore
        boolean visible = part.f_104207_;
        boolean skipDraw = part.f_233556_;
        part.f_104207_ = true;
        part.f_233556_ = false;
        part.m_104306_(poseStack, vertices, light, overlay, brightness, brightness, brightness, 1f);
        part.f_104207_ = visible;
        part.f_233556_ = skipDraw;
    }

    /**
     * The JSON carries no settings for this layer.
     */
    public static MutantTransformLayer parse(JsonObject json) {
        return new MutantTransformLayer();
    }
}
