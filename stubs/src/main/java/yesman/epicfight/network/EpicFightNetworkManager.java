// Stand-in for Epic Fight's EpicFightNetworkManager: its channel and the server-to-player send.
package yesman.epicfight.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import yesman.epicfight.network.server.SPInitSkills;

public class EpicFightNetworkManager {
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("epicfight", "network_manager"), () -> "1", v -> true, v -> true);
    static {
        INSTANCE.registerMessage(0, SPInitSkills.class, SPInitSkills::toBytes, SPInitSkills::fromBytes, SPInitSkills::handle);
    }

    /** The trailing arguments (the compat code passes none) are not used by the stand-in. */
    public static void sendToPlayer(Object message, ServerPlayer player, Object... extra) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
