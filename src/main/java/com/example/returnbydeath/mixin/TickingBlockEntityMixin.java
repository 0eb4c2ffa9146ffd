package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the pre-tick state of ticking block entities (furnace, hopper, etc.).
 *  Targets the inner class of LevelChunk. */
@Mixin(targets = "net.minecraft.world.level.chunk.LevelChunk$BoundTickingBlockEntity")
public class TickingBlockEntityMixin {

    /**
     * Shadow of the wrapped block entity. The name must match the target field exactly or the
     * mixin cannot apply.
     */
    @Shadow @Final private BlockEntity f_156428_; // blockEntity inner field name (SRG)

    @Inject(method = "tick", at = @At("HEAD"))
    private void rbd$snapshotBeforeTick(CallbackInfo ci) {
        BlockEntity be = f_156428_;
        // Block entities with no m_58904_() level are skipped, so recordTickingBlockEntity always
        // gets a non-null level.
        if (be == null || be.m_58904_() == null) return;
        WorldRewindManager.recordTickingBlockEntity(be, be.m_58904_());
    }
}
