// Stand-in for Minecraft's ClientLevel: the client's copy of the level; a sound played in it goes to the sound manager.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { f_46443_ = true; }

    /** A sound played here goes to the client's sound manager, at its place. */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, source, volume, pitch);
        instance.f_119575_ = x;
        instance.f_119576_ = y;
        instance.f_119577_ = z;
        Minecraft.m_91087_().m_91106_().m_120367_(instance);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }
}
