/*
 * Injects at the head of BlockEntity.setChanged, so every call reports that block entity to
 * WorldRewindManager.recordBlockEntityChange before the method body runs.
 */
package com.example.returnbydeath.mixin;

import com.example.returnbydeath.WorldRewindManager;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntity.class)
public class BlockEntityMixin {

    @Inject(method = "setChanged", at = @At("HEAD"))
    private void onSetChanged(CallbackInfo ci) {
        // The cast through Object is needed because, to the compiler, the mixin class itself is
        // not a BlockEntity.
        BlockEntity be = (BlockEntity) (Object) this;
        // Central capture point for every block-entity change.
        WorldRewindManager.recordBlockEntityChange(be);
    }
}
