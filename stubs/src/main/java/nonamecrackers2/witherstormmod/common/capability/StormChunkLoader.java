// Stand-in for Wither Storm's chunk loader (a level capability): the chunk each storm keeps loaded.
package nonamecrackers2.witherstormmod.common.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import nonamecrackers2.witherstormmod.common.init.WitherStormModCapabilities;

public class StormChunkLoader implements ICapabilityProvider {
    private final ServerLevel level;
    /** Each storm's UUID and its chunk (ChunkPos.asLong). */
    public final Map<UUID, Long> loaders = new HashMap<>();

    public StormChunkLoader(ServerLevel level) { this.level = level; }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        loaders.forEach((id, chunk) -> tag.m_128356_(id.toString(), chunk));
        return tag;
    }

    public void read(CompoundTag tag) {
        loaders.clear();
        for (String id : tag.m_128431_()) loaders.put(UUID.fromString(id), tag.m_128454_(id));
    }

    /** Loads every chunk a storm holds (the stand-in keeps no tickets: a chunk once loaded stays). */
    public void refreshAllLoaders() { loaders.values().stream().map(ChunkPos::new).forEach(c -> level.m_6325_(c.f_45578_, c.f_45579_)); }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return WitherStormModCapabilities.CHUNK_LOADER.orEmpty(cap, LazyOptional.of(() -> this)); }
}
