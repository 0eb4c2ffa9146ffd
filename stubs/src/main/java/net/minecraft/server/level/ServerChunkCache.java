// Stand-in for Minecraft's ServerChunkCache: the server level's chunks (see ChunkSource) and its ChunkMap.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    public final ChunkMap f_8325_;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
    }

    @Override public ServerLevel m_7653_() { return level; }

    /** addRegionTicket: loads the chunk (chunks are never unloaded here, so the ticket itself is not kept). */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) { m_62227_(pos.f_45578_, pos.f_45579_, true); }
}
