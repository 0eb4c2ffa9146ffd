package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldEcho;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets World Echo hook into the vanilla random-tick processing.
 *
 * Injected into {@code BlockBehaviour.BlockStateBase#randomTick}. When
 * {@code enterRandomTick} returns true the vanilla random tick is cancelled.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public class RandomTickEchoMixin {

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void rbd$enterRandomTick(ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        // A true result cancels the vanilla random tick entirely.
        if (WorldEcho.enterRandomTick(level, pos)) {
            ci.cancel();
        }
    }

    /**
     * When the HEAD injection cancels, the method returns before this point. exitRandomTick
     * therefore runs only for ticks that were not cancelled.
     */
    @Inject(method = "randomTick", at = @At("RETURN"))
    private void rbd$exitRandomTick(ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        WorldEcho.exitRandomTick();
    }
}
