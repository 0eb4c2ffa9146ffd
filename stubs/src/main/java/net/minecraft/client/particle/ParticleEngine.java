// Stand-in for Minecraft's ParticleEngine: the providers by particle type and the live particles, ticked each client tick.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private static final int MAX_PARTICLES = 16384;
    protected ClientLevel f_107287_;
    private final List<Particle> particles = new ArrayList<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> f_107293_ = new HashMap<>();
    private final Queue<Particle> f_107294_ = new ArrayDeque<>(); // particles to add on the next tick

    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // The sprite set is empty and never filled here, while the game fills it with the type's
        // textures when resources load.
        f_107293_.put(type, registration.m_107419_(new SpriteSet() {}));
    }

    @SuppressWarnings("unchecked")
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) f_107293_.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, f_107287_, x, y, z, dx, dy, dz);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    public void m_107344_(Particle particle) { f_107294_.add(particle); }

    public void m_107388_() {
        particles.removeIf(p -> { p.m_5989_(); return !p.m_107276_(); });
        for (Particle p; (p = f_107294_.poll()) != null; ) {
            // This stub keeps one limit across all particles, while the game keeps 16384 per
            // render type.
            if (particles.size() >= MAX_PARTICLES) particles.remove(0);
            particles.add(p);
        }
    }

    public void m_107342_(ClientLevel level) {
        f_107287_ = level;
        particles.clear();
    }

    /** countParticles. */
    public String m_107403_() { return String.valueOf(particles.size()); }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
