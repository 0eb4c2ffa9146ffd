// Stand-in for Minecraft's Pose.
package net.minecraft.world.entity;

public enum Pose {
    /**
     * Only SWIMMING; Minecraft's other poses are absent here.
     */
    SWIMMING
}
