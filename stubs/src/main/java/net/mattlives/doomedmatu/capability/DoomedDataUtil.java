// Stand-in for Doomed's DoomedDataUtil: clearing a player's condition and syncing their data to the client.
package net.mattlives.doomedmatu.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.mattlives.doomedmatu.body.MovementCapabilityHandler;
import net.mattlives.doomedmatu.body.RagdollManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class DoomedDataUtil {
    /** The data each player's client was last sent. */
    public static final Map<UUID, CompoundTag> CLIENT = new HashMap<>();

    public static void sync(ServerPlayer player) {
        player.getCapability(DoomedCapability.DOOMED).resolve().ifPresent(d -> CLIENT.put(player.m_20148_(), d.serializeNBT()));
    }

    /** The player stands up: no longer downed, normal movement, pose released. */
    public static void clearDoomedConditionFromRpg(ServerPlayer player) {
        DoomedData data = player.getCapability(DoomedCapability.DOOMED).orElse(null);
        if (data == null) return;
        data.downed = false;
        MovementCapabilityHandler.tick(player, data);
        RagdollManager.sync(player, data);
    }
}
