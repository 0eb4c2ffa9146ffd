// Stand-in for Forge's ForgeChunkManager.
package net.minecraftforge.common.world;

public class ForgeChunkManager {
}
