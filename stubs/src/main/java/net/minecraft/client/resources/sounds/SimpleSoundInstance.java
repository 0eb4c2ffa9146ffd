// Stand-in for Minecraft's SimpleSoundInstance (with AbstractSoundInstance's state): what to play, where and how loud.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance {
    protected final ResourceLocation f_119572_;
    protected final SoundSource f_119571_;
    protected final float f_119573_;
    protected final float f_119574_;
    protected final double f_119575_;
    protected final double f_119576_;
    protected final double f_119577_;
    protected boolean f_119582_;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        f_119572_ = sound.m_11660_();
        f_119571_ = source;
        f_119573_ = volume;
        f_119574_ = pitch;
        f_119575_ = x;
        f_119576_ = y;
        f_119577_ = z;
    }

    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return m_119755_(sound, pitch, 0.25F); }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        SimpleSoundInstance ui = new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, 0, 0, 0);
        ui.f_119582_ = true;
        return ui;
    }

    public ResourceLocation m_7904_() { return f_119572_; }







}
