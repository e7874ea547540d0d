package net.evmetec.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.util.Easing;

public class DnaFlightAnimation extends PalladiumAnimation {

    public DnaFlightAnimation() {
        super(190);
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPerson, float partialTicks) {
        if (firstPerson.firstPerson()) return;
        if (!EvmetecProperties.isDnaFlying(player)) return;
        // Morphed players are left to their own pose
        if (EvmetecProperties.isMorphed(player)) return;

        // Arms spread and flap as wings, legs held back
        float age = player.f_19797_ + partialTicks;
        double dx = player.m_20185_() - player.f_19854_;
        double dz = player.m_20189_() - player.f_19856_;
        float speed = (float) Math.sqrt(dx * dx + dz * dz);
        // Slower strokes while moving fast, quicker ones while hovering
        float flap = speed > 0.15F ? 0.45F : 0.75F;
        float wave = Mth.m_14031_(age * flap);

        // Arms swing out to the sides around 1.25 rad
        float angle = 1.25F + 0.45F * wave;
        builder.get(PlayerModelPart.RIGHT_ARM)
                .setXRot(-0.15F).setYRot(0.0F).setZRot(angle)
                .animate(Easing.LINEAR, 1.0F);
        builder.get(PlayerModelPart.LEFT_ARM)
                .setXRot(-0.15F).setYRot(0.0F).setZRot(-angle)
                .animate(Easing.LINEAR, 1.0F);

        // Legs held back, with a slight flutter in time with the wings
        builder.get(PlayerModelPart.RIGHT_LEG)
                .setXRot(0.3F + 0.05F * wave).setYRot(0.0F).setZRot(0.05F)
                .animate(Easing.LINEAR, 1.0F);
        builder.get(PlayerModelPart.LEFT_LEG)
                .setXRot(0.3F - 0.05F * wave).setYRot(0.0F).setZRot(-0.05F)
                .animate(Easing.LINEAR, 1.0F);

        // The body leans with horizontal speed, up to 55 degrees
        float lean = Math.min(55.0F, speed * 160.0F);

        if (lean > 1.0F)
            builder.get(PlayerModelPart.BODY).rotateXDegrees(-lean).animate(Easing.LINEAR, 1.0F);
    }
}
