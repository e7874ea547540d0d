/*
 * Returns early from EnderMan.isLookingAtMe with false for a player whose matter traits include
 * MASKED.
 */
package net.evmetec.mixin;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.MatterTrait;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Endermen never count a player with the masked matter trait as looking at them. */
@Mixin(EnderMan.class)
public abstract class MaskedTraitMixin {

    @SuppressWarnings("ConstantConditions")
    @Inject(method = "isLookingAtMe", at = @At("HEAD"), cancellable = true, require = 0)
    private void evmetec$pumpkinMatter(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Without the trait, or if reading the traits throws, the vanilla gaze check runs as
        // usual; with require = 0, a missing target method is not an error.
        try {
            if (MatterTrait.of(player).contains(MatterTrait.MASKED)) {
                cir.setReturnValue(false);
            }
        } catch (Exception ignored) {
        }
    }
}
