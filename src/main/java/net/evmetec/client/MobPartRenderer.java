package net.evmetec.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.EvmetecMod;
import net.evmetec.dna.MorphSize;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.mixin.QuadrupedModelAccessor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Toma de cada tipo de mob as partes do modelo equivalentes às partes humanoides
 * (cabeça, tronco, braços, pernas), com textura, escala e âncora, e as desenha
 * sobre a parte correspondente do jogador.
 */
public class MobPartRenderer {

    private record Part(ModelPart part, ResourceLocation texture, float scale, Vector3f anchor) {}

    private static final Map<EntityType<?>, Part[]> CACHE = new HashMap<>();
    /**
     * One shared all-null array, returned for non-living types and failed builds. It is cached
     * like any result, so those types are not built again. Nothing may write into it.
     */
    private static final Part[] NONE = new Part[EvmetecProperties.PARTS];

    /** Desenha a parte do mob equivalente à parte dada (0–5). False se o mob não a tem. */
    public static boolean render(EntityType<?> type, int part, ModelPart yours,
                                 PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        // The index must be below EvmetecProperties.PARTS, or the lookup throws. Types with no
        // usable model get the all-null NONE array, so they return false here.
        Part mob = parts(type)[part];
        if (mob == null) return false;
        ModelPart p = mob.part();
        // The mob's ModelPart is the same object its own renderer draws. Its pose and visibility
        // are saved here, and the finally block puts them back.
        float x = p.f_104200_, y = p.f_104201_, z = p.f_104202_, xRot = p.f_104203_, yRot = p.f_104204_, zRot = p.f_104205_;
        boolean visible = p.f_104207_;
        try {
            // Zera a pose própria da parte do mob; a pose vem da parte do jogador.
            p.m_104227_(0, 0, 0);
            p.m_171327_(0, 0, 0);
            p.f_104207_ = true;
            poseStack.m_85836_();
            yours.m_104299_(poseStack); // alinha à parte do jogador
            // desloca até o ponto-alvo da parte (em px)
            Vector3f target = target(part);
            // The order matters: move to the target, then scale, then move by minus the anchor.
            // This way the scaled anchor lands on the target point. Values are px, and 16 px is
            // one unit.
            poseStack.m_252880_(target.x / 16f, target.y / 16f, target.z / 16f);
            poseStack.m_85841_(mob.scale(), mob.scale(), mob.scale());
            // leva a âncora da parte do mob à origem
            poseStack.m_252880_(-mob.anchor().x / 16f, -mob.anchor().y / 16f, -mob.anchor().z / 16f);
            p.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110458_(mob.texture())),
                    light, overlay);
            poseStack.m_85849_();
        } finally {
            p.m_104227_(x, y, z);
            p.m_171327_(xRot, yRot, zRot);
            p.f_104207_ = visible;
        }
        return true;
    }

    // Ponto-alvo em px relativo ao pivô da parte do jogador; só os braços são ajustados.
    private static Vector3f target(int part) {
        return switch (part) {
            case 2 -> new Vector3f(-1f, -2f, 0f);
            case 3 -> new Vector3f(1f, -2f, 0f);
            default -> new Vector3f(0f, 0f, 0f);
        };
    }

    // Tamanho-alvo [altura, largura] em px, por parte. Pernas usam a altura do MorphSize.
    private static float[] size(int part) {
        return switch (part) {
            case 0 -> new float[] { 8f, 8f }; // head
            case 1 -> new float[] { 12f, 8f }; // torso
            default -> new float[] { 12f, 4f }; // arm
        };
    }

    private static Part[] parts(EntityType<?> type) {
        return CACHE.computeIfAbsent(type, MobPartRenderer::build);
    }

    private static Part[] build(EntityType<?> type) {
        Minecraft minecraft = Minecraft.m_91087_();
        try {
            // A throwaway entity is created only to look up its renderer and texture. With no
            // level loaded, the type gets NONE.
            Entity entity = minecraft.f_91073_ == null ? null : type.m_20615_(minecraft.f_91073_);
            if (!(entity instanceof LivingEntity)) return NONE; // não vivos (projéteis etc.)
            EntityRenderer<? super Entity> renderer =
                    minecraft.m_91290_().m_114382_(entity);
            if (!(renderer instanceof LivingEntityRenderer<?, ?> living)) return NONE;
            EntityModel<?> model = living.m_7200_();
            ResourceLocation texture = renderer.m_5478_(entity);
            ModelPart[] found = find(model);

            var parts = new Part[EvmetecProperties.PARTS];
            for (int i = 0; i < parts.length; i++) {
                // fit may return null, leaving that slot empty.
                if (found[i] != null) parts[i] = fit(found[i], texture, i, type);
            }
            return parts;
        } catch (Throwable e) {
            EvmetecMod.LOGGER.warn("Couldn't take model parts from {}", type, e);
            return NONE;
        }
    }

    private static ModelPart[] find(EntityModel<?> model) {
        var result = new ModelPart[EvmetecProperties.PARTS];
        if (model instanceof HumanoidModel<?> h) {
            result[0] = h.f_102808_;
            result[1] = h.f_102810_;
            result[2] = h.f_102811_;
            result[3] = h.f_102812_;
            result[4] = h.f_102813_;
            result[5] = h.f_102814_;
        } else if (model instanceof QuadrupedModel<?> q) {
            QuadrupedModelAccessor a = (QuadrupedModelAccessor) q;
            result[0] = a.evmetec$head();
            result[1] = a.evmetec$body();
            result[2] = a.evmetec$rightFrontLeg();
            result[3] = a.evmetec$leftFrontLeg();
            result[4] = a.evmetec$rightHindLeg();
            result[5] = a.evmetec$leftHindLeg();
        } else if (model instanceof HierarchicalModel<?> hm) {
            ModelPart root = hm.m_142109_();
            result[0] = child(root, "head");
            result[1] = child(root, "body", "torso", "upper_body");
            result[2] = child(root, "right_arm", "right_front_leg");
            result[3] = child(root, "left_arm", "left_front_leg");
            result[4] = child(root, "right_leg", "right_hind_leg");
            result[5] = child(root, "left_leg", "left_hind_leg");
            // um corpo que contém cabeça ou braços como filhos os levaria junto; descarta
            if (result[1] != null && (result[1].m_233562_("head") || result[1].m_233562_("right_arm"))) {
                result[1] = null;
            }
        }
        return result;
    }

    private static @Nullable ModelPart child(ModelPart root, String... names) {
        // Direct children are checked first, in the given name order. After that, only one level
        // inside the listed container parts is searched.
        for (String name : names) if (root.m_233562_(name)) return root.m_171324_(name);
        for (String container : new String[] { "root", "body", "bone", "main" }) {
            if (root.m_233562_(container)) {
                ModelPart inner = root.m_171324_(container);
                for (String name : names) if (inner.m_233562_(name)) return inner.m_171324_(name);
            }
        }
        return null;
    }

    private static @Nullable Part fit(ModelPart part, ResourceLocation texture, int which, EntityType<?> type) {
        // zera a pose para medir a caixa local da própria parte
        float x = part.f_104200_, y = part.f_104201_, z = part.f_104202_, xRot = part.f_104203_, yRot = part.f_104204_, zRot = part.f_104205_;
        List<float[]> cubes = new ArrayList<>(); // {minX,minY,minZ,maxX,maxY,maxZ, volume}
        try {
            part.m_104227_(0, 0, 0);
            part.m_171327_(0, 0, 0);
            part.m_171309_(new PoseStack(), (pose, path, index, cube) -> {
                float[] b = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE,
                        (cube.f_104338_ - cube.f_104335_) * (cube.f_104339_ - cube.f_104336_) * (cube.f_104340_ - cube.f_104337_) };
                for (float cx : new float[] { cube.f_104335_, cube.f_104338_ })
                    for (float cy : new float[] { cube.f_104336_, cube.f_104339_ })
                        for (float cz : new float[] { cube.f_104337_, cube.f_104340_ }) {
                            // Pose matrices work in units of 16 px. Corners are divided by 16
                            // before the transform and multiplied by 16 after, so the box stays in
                            // px.
                            Vector3f v = pose.m_252922_().transformPosition(cx / 16f, cy / 16f, cz / 16f, new Vector3f()).mul(16f);
                            b[0] = Math.min(b[0], v.x); b[3] = Math.max(b[3], v.x);
                            b[1] = Math.min(b[1], v.y); b[4] = Math.max(b[4], v.y);
                            b[2] = Math.min(b[2], v.z); b[5] = Math.max(b[5], v.z);
                        }
                cubes.add(b);
            });
        } finally {
            part.m_104227_(x, y, z);
            part.m_171327_(xRot, yRot, zRot);
        }
        // A part with no cubes can't be measured. It gets null, and render then returns false for
        // it.
        if (cubes.isEmpty()) return null;

        // só conta cubos com ao menos 40% do volume do maior, ignorando detalhes finos
        float biggest = 0f;
        for (float[] b : cubes) biggest = Math.max(biggest, b[6]);
        float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE }, max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        for (float[] b : cubes) {
            // Example: if the biggest cube is 64, cubes under 25.6 are skipped. If every volume is
            // 0, biggest stays 0 and all cubes count.
            if (biggest > 0f && b[6] < biggest * 0.4f) continue;
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], b[a]);
                max[a] = Math.max(max[a], b[a + 3]);
            }
        }
        float w = Math.max(max[0] - min[0], max[2] - min[2]); // largura: maior entre x e z
        float h = max[1] - min[1];
        float[] size = size(which);
        // Example: a head with h=16 and w=10 gives min(1, 12/16, 16/10) = 0.75. The min with 1
        // means the scale never enlarges here, and the 0.01 floor avoids dividing by zero.
        float scale = Math.min(1f, Math.min(size[0] * 1.5f / Math.max(h, 0.01f), size[1] * 2f / Math.max(w, 0.01f)));
        // pernas escalam para a altura de perna do mob
        if (which == 4 || which == 5) scale = MorphSize.legHeight(type) / Math.max(h, 0.01f);
        // The anchor is centred on x and z, with y at one end of the box.
        float anchorY = which == 0 ? max[1] : min[1]; // cabeça ancora no maior y (pescoço), o resto no menor y (junta)
        return new Part(part, texture, scale,
                new Vector3f((min[0] + max[0]) / 2f, anchorY, (min[2] + max[2]) / 2f));
    }
}
