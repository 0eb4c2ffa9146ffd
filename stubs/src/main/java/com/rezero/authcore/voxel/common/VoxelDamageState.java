// Stand-in for ReAuthCore's VoxelDamageState: the damage on each voxel of a player's body.
package com.rezero.authcore.voxel.common;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.nbt.CompoundTag;

public class VoxelDamageState {
    /** The body's voxel count; a voxel's index runs from 0 below it. */
    static final int VOXELS = 512;
    /** Damage by voxel index (undamaged voxels left out). */
    public final Map<Integer, Float> voxels = new TreeMap<>();

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        voxels.forEach((voxel, damage) -> tag.m_128350_(voxel.toString(), damage));
        return tag;
    }

    public static VoxelDamageState load(CompoundTag tag) {
        VoxelDamageState state = new VoxelDamageState();
        for (String voxel : tag.m_128431_()) state.voxels.put(Integer.parseInt(voxel), tag.m_128457_(voxel));
        return state;
    }
}
