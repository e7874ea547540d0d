package net.evmetec.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;
import net.evmetec.form.MatterForm;

import org.jetbrains.annotations.Nullable;

/**
 * Builds (and caches) a per-{@link MatterForm} arm weapon model (mace, hammer, blade, pickaxe, shovel, axe, wrench),
 * one set per arm, mirrored for the left arm.
 */
public class WeaponModels {

    private static final Map<MatterForm, ModelPart> RIGHT = new EnumMap<>(MatterForm.class);
    private static final Map<MatterForm, ModelPart> LEFT = new EnumMap<>(MatterForm.class);

    @Nullable
    public static ModelPart get(MatterForm form, HumanoidArm arm) {
        if (form == MatterForm.NONE) return null;
        Map<MatterForm, ModelPart> cache = arm == HumanoidArm.RIGHT ? RIGHT : LEFT;
        return cache.computeIfAbsent(form, f -> build(f, arm == HumanoidArm.LEFT));
    }

    private static ModelPart build(MatterForm form, boolean mirror) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        Shape shape = new Shape(root, mirror);

        switch (form) {
            case MACE -> {
                // a ball with flanges around it and a flat head on top
                shape.box(-4.5F, 8.5F, -3.5F, 7F, 7F, 7F);              // the ball
                shape.box(-2F, 15.5F, -1F, 2F, 2.5F, 2F);               // flat head
                shape.box(-2F, 11F, -5.5F, 2F, 2F, 2F);                 // four flanges
                shape.box(-2F, 11F, 3.5F, 2F, 2F, 2F);
                shape.box(-6.5F, 11F, -1F, 2F, 2F, 2F);
                shape.box(2.5F, 11F, -1F, 2F, 2F, 2F);
                shape.box(-4F, 14.5F, -3F, 1.5F, 1.5F, 1.5F);           // extra knobs
                shape.box(0.5F, 14.5F, 1.5F, 1.5F, 1.5F, 1.5F);
            }
            case HAMMER -> {
                // a short collar and a heavy block head with bands
                shape.box(-2.5F, 9.5F, -1.5F, 3F, 2F, 3F);              // collar where the head sits
                shape.box(-4.5F, 11.5F, -6F, 7F, 6F, 12F);              // the heavy block head
                shape.box(-5F, 11F, -6.5F, 8F, 1F, 2F);                 // two bands at the ends
                shape.box(-5F, 11F, 4.5F, 8F, 1F, 2F);
            }
            case BLADE -> {
                // a flat blade with a guard and a point
                shape.box(-3.5F, 9F, -3F, 5F, 1.5F, 6F);                // the guard
                shape.box(-1.5F, 10.5F, -2F, 1F, 12F, 4F);              // the blade
                shape.box(-1.5F, 22.5F, -1F, 1F, 2F, 2F);               // the point
            }
            case PICKAXE -> {
                // a handle with a head and two curved-down picks at the tip
                shape.box(-2F, 9.5F, -1F, 2F, 6F, 2F);                   // handle
                shape.box(-2.25F, 14.5F, -2F, 2.5F, 3F, 4F);             // head between the picks
                shape.box(-2F, 14F, -4.5F, 2F, 2.5F, 2.5F);              // -Z pick
                shape.box(-2F, 14F, 2F, 2F, 2.5F, 2.5F);                 // +Z pick
                shape.box(-2F, 12.5F, -6.5F, 2F, 2.5F, 2F);              // -Z pick, lower segment
                shape.box(-2F, 12.5F, 4.5F, 2F, 2.5F, 2F);               // +Z pick, lower segment
                shape.box(-1.75F, 10.5F, -7.5F, 1.5F, 2.5F, 1.5F);       // -Z pick tip
                shape.box(-1.75F, 10.5F, 6F, 1.5F, 2.5F, 1.5F);          // +Z pick tip
            }
            case SHOVEL -> {
                // a handle stub with a flat blade plate
                shape.box(-2F, 9.5F, -1F, 2F, 3F, 2F);                   // handle stub
                shape.box(-4F, 12.5F, -0.75F, 6F, 6F, 1.5F);             // the blade plate (wide in X, thin in Z)
                shape.box(-3F, 18.5F, -0.75F, 4F, 1F, 1.5F);             // narrower lip
                shape.box(-2F, 19.5F, -0.5F, 2F, 0.5F, 1F);              // point tip
            }
            case AXE -> {
                // a haft with a blade head on the +Z side and a knob on the -Z side
                shape.box(-2F, 9.5F, -1F, 2F, 10F, 2F);                  // the haft
                shape.box(-1.75F, 15F, 1F, 1.5F, 4F, 2F);                // blade neck
                shape.box(-1.75F, 14F, 3F, 1.5F, 6F, 2F);                // blade body
                shape.box(-1.5F, 13F, 5F, 1F, 8F, 1.5F);                 // the cutting edge (+Z)
                shape.box(-2F, 16F, -2.5F, 2F, 2.5F, 1.5F);              // rear knob
            }
            case WRENCH -> {
                // a handle with an open-ended jaw at the tip
                shape.box(-2F, 9.5F, -1F, 2F, 8F, 2F);                   // the handle
                shape.box(-2.25F, 17.5F, -3.5F, 2.5F, 1.5F, 7F);         // jaw base
                shape.box(-2.25F, 19F, -3.5F, 2.5F, 3F, 1.75F);          // -Z jaw tooth
                shape.box(-2.25F, 19F, 1.75F, 2.5F, 3F, 1.75F);          // +Z jaw tooth
                shape.box(-1.75F, 12F, -1.5F, 1.5F, 1F, 3F);             // band on the handle
            }
            default -> {
                // NONE never reaches here
            }
        }

        return LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
    }

    /**
     * Adds boxes to the root part. Mirroring for the left arm is done by mirroring each box's X origin.
     */
    private static class Shape {
        private final PartDefinition root;
        private final boolean mirror;
        private int count = 0;

        Shape(PartDefinition root, boolean mirror) {
            this.root = root;
            this.mirror = mirror;
        }

        void box(float x, float y, float z, float w, float h, float d) {
            float bx = mirror ? -x - w : x;
            root.m_171599_("part_" + (count++), CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(bx, y, z, w, h, d), PartPose.f_171404_);
        }

        /** A named box rotated about (pivotX, pivotY, pivotZ) by zRot. */
        void rotatedBox(String name, float pivotX, float pivotY, float pivotZ, float zRot, float x, float y, float z, float w, float h, float d) {
            float px = mirror ? -pivotX : pivotX;
            float bx = mirror ? -x - w : x;
            float rz = mirror ? -zRot : zRot;
            root.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(bx, y, z, w, h, d), PartPose.m_171423_(px, pivotY, pivotZ, 0F, 0F, rz));
        }
    }
}
