// Stand-in for Minecraft's client Minecraft.
package net.minecraft.client;

public class Minecraft {
}
