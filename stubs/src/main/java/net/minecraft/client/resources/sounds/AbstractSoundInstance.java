// Stand-in for Minecraft's AbstractSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    public final SoundEvent sound;
    public final SoundSource source;
    public float f_119573_ = 1.0F;
    public float f_119574_ = 1.0F;
    public double f_119575_, f_119576_, f_119577_;
    public boolean f_119578_;
    public int f_119579_;

    /**
     * The random source is ignored, whereas Minecraft's sound instance stores it.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    @Override public ResourceLocation m_7904_() { return sound == null ? null : sound.location; }
    @Override public double m_7772_() { return f_119575_; }
    @Override public double m_7780_() { return f_119576_; }
    @Override public double m_7778_() { return f_119577_; }
}
