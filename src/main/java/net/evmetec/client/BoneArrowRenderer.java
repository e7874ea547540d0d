/*
 * Draws bone arrows through Minecraft's arrow renderer, which supplies the model and placement;
 * only the texture is chosen here.
 */
package net.evmetec.client;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.evmetec.entity.BoneArrow;

public class BoneArrowRenderer extends ArrowRenderer<BoneArrow> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evmetec", "textures/entity/bone_arrow.png");

    public BoneArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Every bone arrow gets the same texture, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(BoneArrow arrow) {
        return TEXTURE;
    }
}
