/*
 * Runs at the head of LevelChunk.setBlockState, before the new state is written. Unless the level
 * is null, m_5776_ is true or a rewind is in progress, it reads the state about to be replaced and
 * passes it to WorldRewindManager.recordChange and WorldEcho.onBlockChange. When that old state
 * has a block entity, the entity is recorded as well.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.WorldEcho;
import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Chunk-level block capture: intercepts LevelChunk.setBlockState on the server and
 * records the previous state before it is replaced.
 */
@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {

    /**
     * Static, so the activation line is logged only once for the loaded class, at the first call
     * that gets past the checks.
     */
    private static boolean rbd$confirmedActive = false;

    @Inject(
        method = "setBlockState(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Z)Lnet/minecraft/world/level/block/state/BlockState;",
        at = @At("HEAD")
    )
    private void rbd$onSetBlockState(BlockPos pos, BlockState newState, boolean isMoving, CallbackInfoReturnable<BlockState> cir) {
        LevelChunk self = (LevelChunk) (Object) this;
        Level level = self.m_62953_();
        // Skipping while WorldRewindManager.isRewinding is set keeps the rewind's own block writes
        // from being recorded as new changes.
        if (level == null || level.m_5776_() || WorldRewindManager.isRewinding) return;
        if (!rbd$confirmedActive) {
            rbd$confirmedActive = true;
            ReturnByDeath.LOGGER.info("[RBD] LevelChunkMixin ACTIVE: chunk-level block capture working (/fill, fluids, mobs included).");
        }
        BlockState oldState = self.m_8055_(pos);
        // This is an identity check, so writing the same state instance records nothing.
        if (oldState == newState) return;
        WorldRewindManager.recordChange(level, pos, oldState);
        WorldEcho.onBlockChange(level, pos, oldState, newState);
        // If the block being replaced has a BE, record its old state
        if (oldState.m_155947_()) {
            // Read at the head of the method, so this is still the entity of the block being
            // replaced.
            BlockEntity be = self.m_7702_(pos);
            if (be != null) WorldRewindManager.recordBlockEntityChange(be);
        }
    }
}
