// Stand-in for Minecraft's SimpleSoundInstance (with AbstractSoundInstance's state): what to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance {
    protected final ResourceLocation f_119572_;

    /**
     * Keeps only the sound's id; Minecraft also keeps source, volume, pitch and position.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        f_119572_ = sound.m_11660_();
    }

    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return m_119755_(sound, pitch, 0.25F); }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, 0, 0, 0);
    }

    public ResourceLocation m_7904_() { return f_119572_; }
}
