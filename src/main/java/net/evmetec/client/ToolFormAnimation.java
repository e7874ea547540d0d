package net.evmetec.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.util.Easing;
import net.threetag.palladiumcore.event.ClientTickEvents;

/**
 * Palladium first/third-person animation that raises the player's main arm along the matter-form animation curve
 * (AbsorbedMatterRenderLayer.animationPoint): it eases in, holds, and eases back out as the curve ends.
 */
public class ToolFormAnimation extends PalladiumAnimation {

    public ToolFormAnimation() {
        super(205);
    }

    /** Registers AbsorbedMatterRenderLayer's client tick, which drives the animation curve. */
    public static void init() {
        ClientTickEvents.CLIENT_POST.register(AbsorbedMatterRenderLayer::clientTick);
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer entity, HumanoidModel<?> model, FirstPersonContext firstPerson, float partialTicks) {
        float t = AbsorbedMatterRenderLayer.animationPoint(entity);
        if (t >= 1.0F) return;

        // ease in over the first 15%, hold until 80%, and ease out over the final fifth
        float weight = t < 0.15F ? t / 0.15F : (t > 0.8F ? (1.0F - t) / 0.2F : 1.0F);
        weight = Mth.m_14036_(weight, 0, 1);

        boolean right = entity.m_5737_() == HumanoidArm.RIGHT;
        PlayerModelPart arm = right ? PlayerModelPart.RIGHT_ARM : PlayerModelPart.LEFT_ARM;

        if (firstPerson.firstPerson()) {
            // first person: shift the arm by -3 on Y and tilt it -12° on X
            builder.get(arm).setY(-3F).setXRotDegrees(-12F).animate(Easing.INOUTSINE, weight);
        } else {
            // third person: raise the arm to -80° on X and turn it 12° on Y, mirrored per hand
            builder.get(arm).setXRotDegrees(-80F).setYRotDegrees(right ? -12F : 12F).setZRotDegrees(0F).animate(Easing.INOUTSINE, weight);
        }
    }
}
