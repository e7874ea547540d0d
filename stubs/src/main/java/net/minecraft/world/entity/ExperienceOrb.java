// Stand-in for Minecraft's ExperienceOrb.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private final int value;
    /**
     * Sets no random rotation or motion, which Minecraft's orb gets when it is created.
     */
    public ExperienceOrb(Level level, double x, double y, double z, int value) { super(EntityType.f_20570_, level); this.value = value; m_6034_(x, y, z); }
}
