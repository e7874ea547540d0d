/*
 * Exposes QuadrupedModel's head, body and four leg parts through generated getters, so code can
 * read them by casting a model to this interface.
 */
package net.evmetec.mixin;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(QuadrupedModel.class)
public interface QuadrupedModelAccessor {

    @Accessor("head")
    ModelPart evmetec$head();

    @Accessor("body")
    ModelPart evmetec$body();

    @Accessor("rightHindLeg")
    ModelPart evmetec$rightHindLeg();

    @Accessor("leftHindLeg")
    ModelPart evmetec$leftHindLeg();

    @Accessor("rightFrontLeg")
    ModelPart evmetec$rightFrontLeg();

    @Accessor("leftFrontLeg")
    ModelPart evmetec$leftFrontLeg();
}
