// Stand-in for Minecraft's ChunkMap: only which players see a chunk.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private static final int VIEW_DISTANCE = 10; // server.properties default
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) { this.level = level; }

    /** getPlayers: the players within view distance of the chunk (only on its border if asked). */
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos c = p.m_146902_();
            int d = Math.max(Math.abs(c.f_45578_ - pos.f_45578_), Math.abs(c.f_45579_ - pos.f_45579_));
            if (boundaryOnly ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
