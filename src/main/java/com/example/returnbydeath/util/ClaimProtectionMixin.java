package com.example.returnbydeath.util;

import com.example.returnbydeath.ReturnByDeath;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utility per verificare, dopo un restore, che un blocco sia stato ripristinato
 * (un claim/protection mod potrebbe impedirlo).
 */
public class ClaimProtectionMixin {
    // VERIFICA BLOCCO RIPRISTINATO
    // Metodo d'utilità, da chiamare dopo un restore
    public static boolean verifyBlockRestored(ServerLevel level, BlockPos pos, BlockState expected) {
        BlockState actual = level.m_8055_(pos);
        // Reads the level after a restore. Any state other than the expected instance is logged
        // with both values and reported as false.
        if (actual != expected) {
            ReturnByDeath.LOGGER.warn(
                "[RBD][ClaimPatch] Block at {} NOT restored! Expected: {}, Found: {}. " +
                "Possibly blocked by a claim/protection mod.",
                pos, expected, actual
            );
            return false;
        }
        return true;
    }
}
