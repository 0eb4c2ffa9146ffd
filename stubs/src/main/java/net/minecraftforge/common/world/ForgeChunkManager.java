// Stand-in for Forge's ForgeChunkManager.
package net.minecraftforge.common.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class ForgeChunkManager {
    /** Forced chunks (ChunkPos.asLong) per level and ticket owner: Forge's ticket trackers. */
    private static final Map<ServerLevel, Map<TicketOwner, Set<Long>>> FORCED = new WeakHashMap<>();

    public record TicketOwner(String modId, UUID owner, boolean ticking) {}

    /** Adds (add) or removes the ticket; true when that changed anything. */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        long chunk = ChunkPos.m_45589_(chunkX, chunkZ);
        Set<Long> chunks = FORCED.computeIfAbsent(level, l -> new HashMap<>())
                .computeIfAbsent(new TicketOwner(modId, owner, ticking), o -> new HashSet<>());
        return add ? chunks.add(chunk) : chunks.remove(chunk);
    }
}
