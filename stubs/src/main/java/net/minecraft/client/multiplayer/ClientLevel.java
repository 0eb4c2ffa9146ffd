// Stand-in for Minecraft's ClientLevel: the client's copy of a level; sounds go to the sound manager, particles to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.storage.WritableLevelData;

public class ClientLevel extends Level {
    private final Minecraft minecraft = Minecraft.m_91087_();
    private final ChunkSource chunkSource = new ChunkSource() {
        public Level m_7653_() { return ClientLevel.this; }
    };

    public ClientLevel(WritableLevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(levelData, dimension, registryAccess, true);
    }

    public MinecraftServer m_7654_() { return null; }

    public ChunkSource m_7726_() { return chunkSource; }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {} // marks the chunk for redrawing

    /** tickEntities. */
    public void m_104804_() {
        List<Entity> entities = new ArrayList<>();
        m_142646_().m_142273_().forEach(entities::add);
        // Unlike the game, passengers are not skipped here, and the old position and rotation are
        // not saved before the tick.
        for (Entity entity : entities) if (!entity.m_213877_()) { entity.f_19797_++; entity.m_8119_(); } // tickNonPassenger counts the entity's age
    }

    public void m_262808_(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        // The seed is not passed on here, unlike in the game.
        if (player == minecraft.f_91074_) m_7785_(x, y, z, sound.m_203334_(), source, volume, pitch, false);
    }

    /** playLocalSound: the distance delay only changes when the sound is heard. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }

    /** addParticle. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        minecraft.f_91061_.m_107370_(options, x, y, z, dx, dy, dz);
    }
}
