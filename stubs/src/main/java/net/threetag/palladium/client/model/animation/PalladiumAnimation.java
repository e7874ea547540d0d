// Stand-in for Palladium's PalladiumAnimation: an animation sets target values per body part on a Builder, which blends them
// into the model.
package net.threetag.palladium.client.model.animation;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.Easing;

public abstract class PalladiumAnimation {
    /** The animations registered as the client starts, by id. */
    public static final Map<ResourceLocation, PalladiumAnimation> ANIMATIONS = new LinkedHashMap<>();

    private final int priority;

    public PalladiumAnimation(int priority) { this.priority = priority; }

    public abstract void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPerson, float partialTicks);

    public enum PlayerModelPart { HEAD, CHEST, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG }

    public record FirstPersonContext(boolean firstPerson) {}

    public static class Builder {
        private final Map<PlayerModelPart, PartAnimationData> parts = new EnumMap<>(PlayerModelPart.class);
        private final float netHeadYaw, headPitch;

        public Builder(float netHeadYaw, float headPitch) { this.netHeadYaw = netHeadYaw; this.headPitch = headPitch; }

        public float getNetHeadYaw() { return this.netHeadYaw; }
        public float getHeadPitch() { return this.headPitch; }

        public PartAnimationData get(PlayerModelPart part) { return this.parts.computeIfAbsent(part, p -> new PartAnimationData()); }

        /** Palladium's part of a frame: the values set here are blended into the model's parts (scale is not kept). */
        public void apply(HumanoidModel<?> model) {
            this.parts.forEach((part, data) -> data.apply(switch (part) {
                case HEAD -> model.f_102808_; case CHEST, BODY -> model.f_102810_; case RIGHT_ARM -> model.f_102811_;
                case LEFT_ARM -> model.f_102812_; case RIGHT_LEG -> model.f_102813_; case LEFT_LEG -> model.f_102814_;
            }));
        }
    }

    public static class PartAnimationData {
        private Float x, y, z, xRot, yRot, zRot;
        private float xRotAdd, yRotAdd, zRotAdd, scaleX = 1F, scaleY = 1F, scaleZ = 1F;
        private Easing easing = Easing.LINEAR;
        private float progress = 1F;

        public PartAnimationData setX(float x) { this.x = x; return this; }
        public PartAnimationData setY(float y) { this.y = y; return this; }
        public PartAnimationData setZ(float z) { this.z = z; return this; }
        public PartAnimationData setXRot(float rot) { this.xRot = rot; return this; }
        public PartAnimationData setYRot(float rot) { this.yRot = rot; return this; }
        public PartAnimationData setZRot(float rot) { this.zRot = rot; return this; }
        public PartAnimationData setXRotDegrees(float deg) { return setXRot((float) Math.toRadians(deg)); }
        public PartAnimationData setYRotDegrees(float deg) { return setYRot((float) Math.toRadians(deg)); }
        public PartAnimationData setZRotDegrees(float deg) { return setZRot((float) Math.toRadians(deg)); }
        public PartAnimationData rotateX(float rot) { this.xRotAdd += rot; return this; }
        public PartAnimationData rotateXDegrees(float deg) { return rotateX((float) Math.toRadians(deg)); }
        public PartAnimationData rotateYDegrees(float deg) { this.yRotAdd += (float) Math.toRadians(deg); return this; }
        public PartAnimationData scaleX(float s) { this.scaleX = s; return this; }
        public PartAnimationData scaleY(float s) { this.scaleY = s; return this; }
        public PartAnimationData scaleZ(float s) { this.scaleZ = s; return this; }
        public void animate(Easing easing, float progress) { this.easing = easing; this.progress = progress; }

        void apply(ModelPart p) {
            float t = this.easing.apply(this.progress);
            if (x != null) p.f_104200_ += (x - p.f_104200_) * t;
            if (y != null) p.f_104201_ += (y - p.f_104201_) * t;
            if (z != null) p.f_104202_ += (z - p.f_104202_) * t;
            if (xRot != null) p.f_104203_ += (xRot - p.f_104203_) * t;
            if (yRot != null) p.f_104204_ += (yRot - p.f_104204_) * t;
            if (zRot != null) p.f_104205_ += (zRot - p.f_104205_) * t;
            p.f_104203_ += xRotAdd * t;
            p.f_104204_ += yRotAdd * t;
            p.f_104205_ += zRotAdd * t;
        }
    }
}
