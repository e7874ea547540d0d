// Stand-in for Minecraft's Bat.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Bat extends Mob {
    private boolean resting;
    public boolean m_27452_() { return resting; }
    public void m_27456_(boolean resting) { this.resting = resting; }
    public Bat(EntityType<? extends Bat> type, Level level) { super(type, level); }
}
