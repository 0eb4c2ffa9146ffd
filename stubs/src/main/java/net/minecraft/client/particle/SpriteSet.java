// Stand-in for Minecraft's SpriteSet: a particle's textures, which are only looks.
package net.minecraft.client.particle;

public interface SpriteSet {
}
