/*
 * Forces RedStoneWireBlock.calculateTargetStrength to return 0 at any position
 * EnergizedBlocks.isDrained reports, while EnergizedBlocks.ANY is set.
 */
package net.evmetec.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.evmetec.energy.EnergizedBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A drained wire transmits nothing: its target strength is forced to 0.
 */
@Mixin(RedStoneWireBlock.class)
public abstract class RedstoneWireDrainMixin {

    @Inject(method = "calculateTargetStrength", at = @At("HEAD"), cancellable = true, require = 0)
    private void evmetec$drained(Level level, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        // Uses isDrained rather than the isDark test of the lamp and torch hooks; returning at
        // HEAD skips the vanilla calculation, and outside this gate vanilla runs unchanged.
        if (EnergizedBlocks.ANY && !level.f_46443_ && EnergizedBlocks.isDrained(level, pos)) {
            cir.setReturnValue(0);
        }
    }
}
