// Stand-in for Palladium's AbstractPackRenderLayer.
package net.threetag.palladium.client.renderer.renderlayer;

import java.util.ArrayList;
import java.util.Collections;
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

public abstract class AbstractPackRenderLayer implements IPackRenderLayer {
    public final List<Condition> conditions = new ArrayList<>();
    public final List<Condition> firstPersonConditions = new ArrayList<>();
    public final List<Condition> thirdPersonConditions = new ArrayList<>();

    @Override public void renderArm(DataContext context, HumanoidArm arm, PlayerRenderer playerRenderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {}

    @Override
    public IPackRenderLayer addCondition(Condition condition, PerspectiveConditionContext context) {
        (context == PerspectiveConditionContext.FIRST_PERSON ? this.firstPersonConditions : context == PerspectiveConditionContext.THIRD_PERSON ? this.thirdPersonConditions : this.conditions).add(condition);
        return this;
    }

    @Override public List<BodyPart> getHiddenBodyParts(LivingEntity entity) { return Collections.emptyList(); }
    @Override public void onLoad() {}
    @Override public void onUnload() {}
    @Override public boolean isOrContains(IPackRenderLayer layer) { return layer == this; }
    @Override public RenderLayerStates.State createState() { return new RenderLayerStates.State(); }
    @Override public void createSnapshot(DataContext context, EntityModel<Entity> parentModel, Consumer<Snapshot> consumer) {}
}
