// Stand-in for Forge's DistExecutor.
package net.minecraftforge.fml;

public class DistExecutor {
}
