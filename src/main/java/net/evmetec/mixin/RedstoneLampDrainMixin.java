/*
 * Keeps a redstone lamp unlit at spots EnergizedBlocks reports dark, covering both vanilla paths
 * that could light it: neighborChanged and the scheduled tick. When EnergizedBlocks.ANY is set and
 * isDark holds, each hook turns a lit lamp off through evmetec$darken and cancels the vanilla
 * method.
 */
package net.evmetec.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.evmetec.energy.EnergizedBlocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A redstone lamp at a dark spot can't light: gate the neighbor update and the scheduled tick. */
@Mixin(RedstoneLampBlock.class)
public abstract class RedstoneLampDrainMixin {

    @Inject(method = "neighborChanged", at = @At("HEAD"), cancellable = true, require = 0)
    private void evmetec$staysDark(BlockState state, Level level, BlockPos pos, Block block,
                                    BlockPos fromPos, boolean isMoving, CallbackInfo ci) {
        // ANY is checked first, so isDark is not called at all when it is false; this hook also
        // acts only when level.f_46443_ is false.
        if (EnergizedBlocks.ANY && !level.f_46443_ && EnergizedBlocks.isDark(level, pos)) {
            evmetec$darken(state, level, pos);
            ci.cancel();
        }
    }

    /** The scheduled tick is gated the same way. */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0)
    private void evmetec$staysDarkTick(BlockState state, ServerLevel level,
                                        BlockPos pos, RandomSource random, CallbackInfo ci) {
        if (EnergizedBlocks.ANY && EnergizedBlocks.isDark(level, pos)) {
            evmetec$darken(state, level, pos);
            ci.cancel();
        }
    }

    @Unique
    private static void evmetec$darken(BlockState state, Level level, BlockPos pos) {
        // Acts only when the f_55654_ property is true, setting it to false and leaving every
        // other property of the state as it was.
        if (state.m_61143_(RedstoneLampBlock.f_55654_)) {
            level.m_7731_(pos, state.m_61124_(RedstoneLampBlock.f_55654_, false), 2);
        }
    }
}
