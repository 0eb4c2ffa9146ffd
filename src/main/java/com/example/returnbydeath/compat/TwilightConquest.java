package com.example.returnbydeath.compat;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.WorldRewindManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Remembers the conquered state of Twilight Forest landmarks before it changes
 * and puts it back after a rewind.
 *
 * The restore goes through reflection, so Twilight Forest stays optional.
 */
public final class TwilightConquest {

    /** Identifies a structure start by dimension, chunk and structure. */
    private record Key(ResourceKey<Level> dimension, long chunk, Structure structure) {}

    /** First value only: the state before any change is the one restored. */
    private static final Map<Key, Boolean> BEFORE = new HashMap<>();

    private TwilightConquest() {}

    public static void record(StructureStart start, boolean wasConquered, LevelAccessor accessor) {
        // Restoring a landmark changes its state too; those changes are not recorded.
        if (WorldRewindManager.isRewinding) return;
        // Only server levels are tracked; other accessors are ignored.
        if (!(accessor instanceof ServerLevel level)) return;
        BEFORE.putIfAbsent(new Key(level.m_46472_(), start.m_163625_().m_45588_(),
            start.m_226861_()), wasConquered);
    }

    /** Restores the recorded states and returns how many landmarks were restored. */
    public static int rewind(MinecraftServer server) {
        if (server == null) return 0;
        int restored = 0;
        // Entries survive the rewind and are cleared only by reset(), so a later rewind restores
        // the same states again.
        for (var entry : BEFORE.entrySet()) {
            ServerLevel level = server.m_129880_(entry.getKey().dimension());
            if (level == null) continue;
            ChunkPos chunk = new ChunkPos(entry.getKey().chunk());
            try {
                StructureStart start = level.m_6325_(chunk.f_45578_, chunk.f_45579_)
                    .m_213652_(entry.getKey().structure());
                // A structure no longer found in the chunk is skipped and not counted.
                if (start == null) continue;
                // Looked up on the runtime class. A start without this public method lands in the
                // catch, and the other landmarks go on.
                start.getClass()
                    .getMethod("setConquered", boolean.class, LevelAccessor.class)
                    .invoke(start, entry.getValue(), level);
                restored++;
            } catch (Exception e) {
                ReturnByDeath.LOGGER.warn(
                    "[RBD] Twilight Forest: could not restore a landmark at {}: {}", chunk, e.toString());
            }
        }
        return restored;
    }

    public static void reset() {
        BEFORE.clear();
    }
}
