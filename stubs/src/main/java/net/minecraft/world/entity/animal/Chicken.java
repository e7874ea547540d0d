// Stand-in for Minecraft's Chicken.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Mob {
    public float f_28226_, f_28227_, f_28228_, f_28229_;
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level); }
}
