// Stand-in for Minecraft's Stat (the key of a player's statistics).
package net.minecraft.stats;

public class Stat<T> {
}
