// Stand-in for Forge's RegisterParticleProvidersEvent.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; spriteSets holds the registrations, for the particle engine to build providers from. */
public class RegisterParticleProvidersEvent extends Event {
    public final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        spriteSets.put(type, registration);
    }
}
