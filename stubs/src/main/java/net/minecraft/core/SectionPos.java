// Stand-in for Minecraft's SectionPos.
package net.minecraft.core;

public class SectionPos extends Vec3i {
}
