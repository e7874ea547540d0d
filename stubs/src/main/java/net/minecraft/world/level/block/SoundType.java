// Stand-in for Minecraft's SoundType.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType(1.0F, "stone");

    private final float pitch;
    private final SoundEvent breakSound, placeSound;

    /**
     * Only break and place sounds exist here; vanilla also has a volume and step, hit and fall
     * sounds.
     */
    public SoundType(float pitch, String name) {
        this.pitch = pitch;
        breakSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".break"));
        placeSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".place"));
    }

    public float m_56774_() { return pitch; }
    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56777_() { return placeSound; }
}
