/*
 * Exposes LevelChunk's updateBlockEntityTicker through a Mixin invoker, so code that casts a
 * LevelChunk to this interface can call it for any block entity.
 */
package com.example.returnbydeath.mixin;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Accessor for LevelChunk#updateBlockEntityTicker. */
@Mixin(LevelChunk.class)
public interface LevelChunkInvoker {
    @Invoker("updateBlockEntityTicker")
    <T extends BlockEntity> void rbd$updateBlockEntityTicker(T be);
}
