// Stand-in for Minecraft's Fox.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Fox extends Mob {
    private boolean sitting, crouching;
    public void m_28610_(boolean sitting) { this.sitting = sitting; }
    public void m_28614_(boolean crouching) { this.crouching = crouching; }
    public Fox(EntityType<? extends Fox> type, Level level) { super(type, level); }
}
