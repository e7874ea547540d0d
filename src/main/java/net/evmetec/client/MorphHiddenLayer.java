package net.evmetec.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.dna.MorphSize;

/** Wraps another layer and renders nothing while a player is morphed into a species. Used to hide the
 *  player's gear layers (armor, held items, elytra, head, cape, shoulder parrot, stuck arrows). */
public class MorphHiddenLayer extends RenderLayer {

    private final RenderLayer inner;

    public MorphHiddenLayer(RenderLayerParent parent, RenderLayer inner) {
        super(parent);
        this.inner = inner;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, Entity entity, float limbSwing, float limbSwingAmount,
                        float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity instanceof Player player && MorphSize.morphType(player) != null) return;
        inner.m_6494_(pose, buffers, light, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
    }
}
