/*
 * Hooks the end of the LivingEntityRenderer constructor and appends extra layers to its layer list
 * f_115291_.
 */
package net.evmetec.mixin;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.evmetec.client.MaskOffLayer;
import net.evmetec.client.MatterCoverLayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds MatterCoverLayer to every living entity renderer, and MaskOffLayer to player renderers. */
@Mixin(LivingEntityRenderer.class)
public abstract class MatterCoverLayerMixin {

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Inject(method = "<init>", at = @At("TAIL"), require = 0)
    private void evmetec$addCoverLayer(CallbackInfo ci) {
        // The tail of the base constructor runs before a subclass constructor's own body, so any
        // layers a subclass such as PlayerRenderer adds come after these in the list.
        this.f_115291_.add(new MatterCoverLayer((RenderLayerParent) (Object) this));
        // The cast through Object is needed because the mixin class is not a PlayerRenderer
        // subtype at compile time.
        if ((Object) this instanceof PlayerRenderer) {
            this.f_115291_.add(new MaskOffLayer((RenderLayerParent) (Object) this));
        }
    }

    @Shadow @Final protected List<RenderLayer<?, ?>> f_115291_;
}
