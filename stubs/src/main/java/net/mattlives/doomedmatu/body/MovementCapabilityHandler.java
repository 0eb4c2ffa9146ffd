// Stand-in for Doomed's MovementCapabilityHandler: the walk-speed factor a player's body state allows.
package net.mattlives.doomedmatu.body;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.mattlives.doomedmatu.capability.DoomedData;
import net.minecraft.server.level.ServerPlayer;

public class MovementCapabilityHandler {
    /** The factor applied to each player's walk speed (none: 1). */
    public static final Map<UUID, Float> SPEED = new HashMap<>();

    public static void clearVanillaResidue(ServerPlayer player) { SPEED.remove(player.m_20148_()); }

    public static void tick(ServerPlayer player, DoomedData data) { SPEED.put(player.m_20148_(), data.isDowned() ? 0.15F : 1F); }
}
