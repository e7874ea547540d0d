// Stand-in for Minecraft's SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch) {
        super(sound, source, null);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
    }

    /**
     * Null source, whereas Minecraft uses SoundSource.MASTER for UI sounds.
     */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound, null, 0.25F, pitch); }
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) { return m_119752_(sound.m_203334_(), pitch); }
}
