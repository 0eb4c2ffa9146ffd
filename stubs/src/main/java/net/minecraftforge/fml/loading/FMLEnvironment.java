// Stand-in for Forge's FMLEnvironment.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The host is an integrated game: the physical client. */
    public static final Dist dist = Dist.CLIENT;
}
