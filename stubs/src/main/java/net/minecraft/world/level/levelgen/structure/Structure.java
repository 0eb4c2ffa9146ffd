// Stand-in for Minecraft's Structure: a kind of generated structure (none are generated in the stand-in).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
