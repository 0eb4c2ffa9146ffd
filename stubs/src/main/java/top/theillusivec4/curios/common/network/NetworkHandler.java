// Stand-in for Curios' NetworkHandler: the mod's channel and the message sent on it.
package top.theillusivec4.curios.common.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import top.theillusivec4.curios.common.network.server.sync.SPacketSyncCurios;

public class NetworkHandler {
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("curios", "main"), () -> "1", v -> true, v -> true);

    static {
        // Ignores the message, which Curios applies client-side.
        INSTANCE.registerMessage(0, SPacketSyncCurios.class, SPacketSyncCurios::encode, SPacketSyncCurios::decode,
                (msg, ctx) -> {}); // the client's copy only draws the curios
    }
}
