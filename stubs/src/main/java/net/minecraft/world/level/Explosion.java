// Stand-in for Minecraft's Explosion: rays from the centre pick the blocks it destroys (no explosion damage in the stand-in).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level f_46012_;
    private final Entity f_46016_;
    private final double f_46013_, f_46014_, f_46015_;
    private final float f_46017_;
    private final BlockInteraction f_46010_;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction interaction) {
        this.f_46012_ = level;
        this.f_46016_ = source;
        this.f_46013_ = x;
        this.f_46014_ = y;
        this.f_46015_ = z;
        this.f_46017_ = radius;
        this.f_46010_ = interaction;
    }

    /** The positions this explosion destroys. */
    public List<BlockPos> m_46081_() { return toBlow; }

    /** Casts the 16x16x16 grid of rays, each losing strength to the blocks it crosses, then fires ExplosionEvent.Detonate. */
    public void m_46061_() {
        Set<BlockPos> hit = new HashSet<>();
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            double dx = i / 15.0 * 2 - 1, dy = j / 15.0 * 2 - 1, dz = k / 15.0 * 2 - 1, len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            float strength = f_46017_ * (0.7F + f_46012_.f_46441_.m_188501_() * 0.6F);
            for (double x = f_46013_, y = f_46014_, z = f_46015_; strength > 0; strength -= 0.225F) {
                BlockPos pos = BlockPos.m_274561_(x, y, z);
                if (f_46012_.m_151570_(pos)) break;
                BlockState state = f_46012_.m_8055_(pos);
                FluidState fluid = f_46012_.m_6425_(pos);
                if (!state.m_60795_() || !fluid.m_76178_()) {
                    strength -= (Math.max(state.m_60734_().m_7325_(), fluid.m_76178_() ? 0F : 100F) + 0.3F) * 0.3F;
                }
                if (strength > 0) hit.add(pos);
                x += dx / len * 0.3;
                y += dy / len * 0.3;
                z += dz / len * 0.3;
            }
        }
        toBlow.addAll(hit);
        double r = f_46017_ * 2.0;
        List<Entity> entities = f_46012_.m_6249_(f_46016_, new AABB(Math.floor(f_46013_ - r - 1), Math.floor(f_46014_ - r - 1),
                Math.floor(f_46015_ - r - 1), Math.floor(f_46013_ + r + 1), Math.floor(f_46014_ + r + 1), Math.floor(f_46015_ + r + 1)), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(f_46012_, this, entities));
    }

    /** Removes the blocks left in the list (unless the explosion keeps blocks). */
    public void m_46075_(boolean spawnParticles) {
        // spawnParticles is ignored, and each removed block simply becomes air; the game also
        // plays the explosion sound and particles, drops the blocks' loot and lets each block
        // react to the blast.
        if (f_46010_ == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            if (!f_46012_.m_8055_(pos).m_60795_()) f_46012_.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    public enum BlockInteraction { KEEP, DESTROY }
}
