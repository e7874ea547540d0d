/*
 * Keeps a redstone torch unlit at spots EnergizedBlocks reports dark by intercepting its scheduled
 * tick and its neighborChanged. When ANY is set and isDark holds, each hook sets a lit torch to
 * unlit via evmetec$putOut and cancels the vanilla method.
 */
package net.evmetec.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.evmetec.energy.EnergizedBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A drained redstone torch can't light: keep it as an unlit torch. */
@Mixin(RedstoneTorchBlock.class)
public abstract class RedstoneTorchDrainMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0)
    private void evmetec$staysOut(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole vanilla tick for this torch, not just the relighting.
        if (EnergizedBlocks.ANY && EnergizedBlocks.isDark(level, pos)) {
            evmetec$putOut(state, level, pos);
            ci.cancel();
        }
    }

    /** Its neighbor change schedules the very tick we just cancelled - stop that too. */
    @Inject(method = "neighborChanged", at = @At("HEAD"), cancellable = true, require = 0)
    private void evmetec$staysOutNeighbor(BlockState state, Level level, BlockPos pos, Block block,
                                           BlockPos fromPos, boolean isMoving, CallbackInfo ci) {
        // Same gate as tick, plus a check that level.f_46443_ is false.
        if (EnergizedBlocks.ANY && !level.f_46443_ && EnergizedBlocks.isDark(level, pos)) {
            evmetec$putOut(state, level, pos);
            ci.cancel();
        }
    }

    @Unique
    private static void evmetec$putOut(BlockState state, Level level, BlockPos pos) {
        // Only a torch whose f_55674_ property is true is changed; unlike the lamp's helper, this
        // one passes 3 rather than 2 as the last argument.
        if (state.m_61143_(RedstoneTorchBlock.f_55674_)) {
            level.m_7731_(pos, state.m_61124_(RedstoneTorchBlock.f_55674_, false), 3);
        }
    }
}
