package com.example.returnbydeath.mixin;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the position of every block receiving a block event (chests, pistons, end
 * gateways, beacons) via a single injection into {@link ServerLevel#blockEvent}.
 */
@Mixin(ServerLevel.class)
public class ServerLevelBlockEventMixin {

    /**
     * Runs at HEAD for every block type. Only the position is recorded, and block, type and data
     * are ignored.
     */
    @Inject(method = "blockEvent", at = @At("HEAD"))
    private void rbd$noteBlockEvent(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block, int type, int data, CallbackInfo ci) {
        com.example.returnbydeath.WorldRewindManager.recordBlockEvent(
            (net.minecraft.server.level.ServerLevel) (Object) this, pos);
    }
}
