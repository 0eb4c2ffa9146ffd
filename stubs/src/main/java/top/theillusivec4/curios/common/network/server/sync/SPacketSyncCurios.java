// Stand-in for Curios' SPacketSyncCurios: an entity's whole curios inventory, sent to the client.
package top.theillusivec4.curios.common.network.server.sync;

import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.common.capability.CuriosInventory;

public class SPacketSyncCurios {
    public final int entityId;
    public final Map<String, NonNullList<ItemStack>> curios;

    public SPacketSyncCurios(int entityId, Map<String, NonNullList<ItemStack>> curios) {
        this.entityId = entityId;
        this.curios = curios;
    }

    public static void encode(SPacketSyncCurios msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.entityId);
        buf.m_130079_(CuriosInventory.write(msg.curios));
    }

    public static SPacketSyncCurios decode(FriendlyByteBuf buf) {
        return new SPacketSyncCurios((int) buf.readLong(), CuriosInventory.read(buf.m_130260_()));
    }
}
