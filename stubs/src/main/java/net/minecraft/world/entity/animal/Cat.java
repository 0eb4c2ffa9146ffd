// Stand-in for Minecraft's Cat.
package net.minecraft.world.entity.animal;

public class Cat extends net.minecraft.world.entity.PathfinderMob {
}
