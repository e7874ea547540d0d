package net.evmetec.mixin;

import net.minecraft.resources.ResourceLocation;
import net.evmetec.client.AlienLayerOverrides;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Routes the render layer lookup in Palladium's RenderLayerAnimationAbility.playAnimation through
 * AlienLayerOverrides, so an animation can swap in Evmetec's own layer for the looked-up one.
 *
 * The target is a (remap=false) Palladium compat class; require=0 keeps the redirect optional if
 * the target doesn't resolve.
 */
@Mixin(targets = "net.threetag.palladium.compat.geckolib.ability.RenderLayerAnimationAbility", remap = false)
public abstract class RenderLayerAnimationMixin {

    @Redirect(method = "playAnimation", require = 0, remap = false,
              at = @At(value = "INVOKE", target =
                  "Lnet/threetag/palladium/client/renderer/renderlayer/PackRenderLayerManager;"
                + "getLayer(Lnet/minecraft/resources/ResourceLocation;)Lnet/threetag/palladium/client/renderer/renderlayer/IPackRenderLayer;"))
    private IPackRenderLayer evmetec$bothModels(PackRenderLayerManager manager, ResourceLocation id) {
        return AlienLayerOverrides.forAnimation(manager.getLayer(id));
    }
}
