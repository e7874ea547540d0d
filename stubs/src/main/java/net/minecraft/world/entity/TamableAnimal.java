// Stand-in for Minecraft's TamableAnimal.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private boolean orderedToSit;
    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    public void m_21837_(boolean sitting) { orderedToSit = sitting; }
}
