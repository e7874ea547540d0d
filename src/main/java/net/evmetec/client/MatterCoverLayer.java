package net.evmetec.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.evmetec.EvmetecMod;

/** Draws the block a player or mob is covered in over its own model. Uses the entity's own model
 *  and pose, so it always fits. Renders nothing when the entity has no cover. */
public class MatterCoverLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    private static final ResourceLocation PLAYER_SHAPE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    /** Flipped by the first failure, so a broken cover can't spam the log once per frame per mob.
     *  After that, covers stay off for the rest of the session. */
    private static boolean failed = false;

    public MatterCoverLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                        float limbSwing, float limbSwing2, float partialTick, float bob, float yaw, float pitch) {
        if (failed || entity.m_20145_()) return;
        try {
        Block block = MatterCovers.get(entity);
        if (block == null) return;

        // Follow the entity's own shape: players take the default player skin as a template,
        // anything else brings its own texture.
        ResourceLocation base = entity instanceof Player ? PLAYER_SHAPE
                : this.m_117347_(entity);
        ResourceLocation cover = MatterSkinBuilder.getCoverTexture(block, base);

        this.m_117386_().m_7695_(pose,
                buffers.m_6299_(RenderType.m_110473_(cover)),
                light, LivingEntityRenderer.m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        } catch (Throwable t) {
            failed = true;
            EvmetecMod.LOGGER.warn("Couldn't draw a matter coat", t);
        }
    }
}
