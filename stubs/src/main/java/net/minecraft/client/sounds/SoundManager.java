// Stand-in for Minecraft's SoundManager: no audio output; it keeps what was started and what is still playing.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    /** Every sound started, in order. */
    public final List<SimpleSoundInstance> played = new ArrayList<>();
    /** The sounds started and not stopped since. */
    public final List<SimpleSoundInstance> playing = new ArrayList<>();

    public void m_120367_(SimpleSoundInstance sound) { // play: named on the console
        played.add(sound);
        playing.add(sound);
        System.out.println("[client] sound: " + sound.m_7904_());
    }

    public void m_120399_(SimpleSoundInstance sound) { playing.remove(sound); }

    public void m_120405_() { playing.clear(); }
}
