/*
 * Returns early from PiglinAi.isWearingGold with true for any living entity whose matter traits
 * include GOLDEN.
 */
package net.evmetec.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.evmetec.material.MatterTrait;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Piglins treat an entity with the golden matter trait as wearing gold. */
@Mixin(PiglinAi.class)
public abstract class GoldenTraitMixin {

    @SuppressWarnings("ConstantConditions")
    @Inject(method = "isWearingGold", at = @At("HEAD"), cancellable = true, require = 0)
    private static void evmetec$goldMatter(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // Without the trait, or if reading the traits throws, the vanilla check runs unchanged;
        // with require = 0, a missing target method is not an error.
        try {
            if (MatterTrait.of(entity).contains(MatterTrait.GOLDEN)) {
                cir.setReturnValue(true);
            }
        } catch (Exception ignored) {
        }
    }
}
