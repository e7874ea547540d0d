// Stand-in for Minecraft's SoundManager: a sound is offered to Forge's PlaySoundEvent and kept in played unless muted; the
// tickable ones playing are ticked each client tick until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    /**
     * Only tickable sounds are listed, so m_120403_ is false for any other, unlike Minecraft.
     */
    public final List<TickableSoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getSound() == null) return;
        played.add(event.getSound());
        if (event.getSound() instanceof TickableSoundInstance tickable) playing.add(tickable);
    }

    /** Whether the sound is still played: a tickable one until it stops or the engine stops it. */
    public boolean m_120403_(SoundInstance sound) { return playing.contains(sound); }

    /** The engine stops every sound, as on a change of dimension; a stopped sound is not ticked again. */
    public void stopAll() { playing.clear(); }

    public void tick() {
        for (TickableSoundInstance sound : new ArrayList<>(playing)) sound.m_7788_();
        playing.removeIf(TickableSoundInstance::m_7801_);
    }
}
