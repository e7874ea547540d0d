package net.evmetec.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.evmetec.material.MatterTrait;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Snowshod — walk on powder snow without sinking.
 * PowderSnowBlock.canEntityWalkOnPowderSnow is the vanilla hook that lets an entity stand
 * on powder snow; return true for Snowshod entities.
 * require = 0 keeps it soft against remap drift.
 */
@Mixin(PowderSnowBlock.class)
public abstract class SnowshodTraitMixin {

    @Inject(method = "canEntityWalkOnPowderSnow", at = @At("HEAD"), cancellable = true, require = 0)
    private static void evmetec$snowMatter(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (MatterTrait.of(entity).contains(MatterTrait.SNOWSHOD)) cir.setReturnValue(true);
        } catch (Exception ignored) {}
    }
}
