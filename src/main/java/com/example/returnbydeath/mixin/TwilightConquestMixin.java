package com.example.returnbydeath.mixin;

import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the conquest state of Twilight Forest structure starts through the shared
 * TFStructureStart.setConquered. The injection is optional (require = 0), so a missing
 * target is skipped.
 */
@Pseudo
@Mixin(targets = "twilightforest.world.components.structures.start.TFStructureStart", remap = false)
public abstract class TwilightConquestMixin {

    @org.spongepowered.asm.mixin.Shadow(remap = false)
    private boolean conquered;

    @Inject(method = "setConquered(ZLnet/minecraft/world/level/LevelAccessor;)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void rbd$recordConquest(boolean value, LevelAccessor level, CallbackInfo ci) {
        // Record the previous state only when it actually changes.
        if (value == this.conquered) return;
        // Passes the previous flag, read at HEAD before setConquered runs.
        com.example.returnbydeath.compat.TwilightConquest.record(
            (net.minecraft.world.level.levelgen.structure.StructureStart) (Object) this,
            this.conquered, level);
    }
}
