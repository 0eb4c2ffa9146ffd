/*
 * Sets up one particle from its spawn position and velocity, then on every tick past the halfway
 * point of its lifetime scales two of its fields down. The nested provider builds one particle per
 * spawn request and hands each the sprite set it was constructed with.
 */
package com.example.returnbydeath.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A single piece of the witch's shadow.
 *
 * It drifts slowly upward, slows down, and fades and shrinks during the
 * second half of its life.
 */
public class WitchShadowParticle extends TextureSheetParticle {

    protected WitchShadowParticle(ClientLevel level, double x, double y, double z,
                                  double vx, double vy, double vz, SpriteSet sprites) {
        super(level, x, y, z, vx, vy, vz);

        this.f_107215_ = vx;
        // The sign of vy is dropped and a floor is added, so vy = -0.5 gives 0.215 and vy = 0
        // gives 0.015; this value is never below 0.015.
        this.f_107216_ = Math.abs(vy) * 0.4 + 0.015;
        this.f_107217_ = vz;
        this.f_107226_ = 0.0f;
        this.f_172258_ = 0.94f;

        // The lifetime is 20 plus a random draw with bound 12, and it is the divisor used in
        // m_5989_.
        this.f_107225_ = 20 + this.f_107223_.m_188503_(12);
        this.f_107663_ = 0.25f + this.f_107223_.m_188501_() * 0.15f;
        this.f_107227_ = 0.10f + this.f_107223_.m_188501_() * 0.05f;
        this.f_107228_ = 0.03f;

        // Dark purple tint.
        this.f_107229_ = 0.14f + this.f_107223_.m_188501_() * 0.06f;
        this.f_107230_ = 0.85f;

        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The first half of its life is there; the second is leaving.
        float life = (float) this.f_107224_ / this.f_107225_;
        if (life > 0.5f) {
            // This is a linear fade from 0.85: at life 0.75 the factor is 1 - 0.25 * 2 = 0.5,
            // which gives 0.425, and at life 1 it reaches 0.
            this.f_107230_ = 0.85f * (1.0f - (life - 0.5f) * 2.0f);
            // The scaling compounds on each tick, so ten ticks past halfway leave about 0.97^10 ≈
            // 0.74 of the value.
            this.f_107663_ *= 0.97f;
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type,
                                ClientLevel level, double x, double y, double z,
                                double dx, double dy, double dz) {
            return new WitchShadowParticle(level, x, y, z, dx, dy, dz, this.sprites);
        }
    }
}
