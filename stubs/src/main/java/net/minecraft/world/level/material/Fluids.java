// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

/**
 * Each fluid here is a plain Fluid; Minecraft gives each fluid its own subclass.
 */
public class Fluids {
    public static final Fluid f_76191_ = new Fluid(0);
    public static final Fluid f_76193_ = new Fluid(5);
    public static final Fluid f_76195_ = new Fluid(30);
}
