// Stand-in for Palladium's IPackRenderLayer.
package net.threetag.palladium.client.renderer.renderlayer;

import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.entity.BodyPart;
import net.threetag.palladium.util.context.DataContext;

public interface IPackRenderLayer {
    void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, EntityModel<Entity> parentModel, int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch);
    void renderArm(DataContext context, HumanoidArm arm, PlayerRenderer playerRenderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight);
    IPackRenderLayer addCondition(Condition condition, PerspectiveConditionContext context);
    List<BodyPart> getHiddenBodyParts(LivingEntity entity);
    void onLoad();
    void onUnload();
    boolean isOrContains(IPackRenderLayer layer);
    RenderLayerStates.State createState();
    void createSnapshot(DataContext context, EntityModel<Entity> parentModel, Consumer<Snapshot> consumer);

    static boolean conditionsFulfilled(Entity entity, List<Condition> conditions, List<Condition> perspectiveConditions) {
        DataContext context = DataContext.forEntity(entity);
        for (Condition condition : conditions) if (!condition.active(context)) return false;
        for (Condition condition : perspectiveConditions) if (!condition.active(context)) return false;
        return true;
    }

    enum PerspectiveConditionContext { BOTH, FIRST_PERSON, THIRD_PERSON }

    interface Snapshot {}
}
