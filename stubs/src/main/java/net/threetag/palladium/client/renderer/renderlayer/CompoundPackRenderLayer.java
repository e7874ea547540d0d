// Stand-in for Palladium's CompoundPackRenderLayer.
package net.threetag.palladium.client.renderer.renderlayer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.threetag.palladium.util.context.DataContext;

public class CompoundPackRenderLayer extends AbstractPackRenderLayer {
    private final List<IPackRenderLayer> layers;

    public CompoundPackRenderLayer(List<IPackRenderLayer> layers) { this.layers = layers; }

    public List<IPackRenderLayer> layers() { return this.layers; }

    /**
     * Draws nothing in this stub, whereas Palladium's compound layer renders each of its inner
     * layers.
     */
    @Override public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, EntityModel<Entity> parentModel, int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {}

    @Override
    public boolean isOrContains(IPackRenderLayer layer) {
        if (layer == this) return true;
        for (IPackRenderLayer inner : this.layers) if (inner.isOrContains(layer)) return true;
        return false;
    }
}
