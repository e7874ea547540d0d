// Stand-in for Minecraft's Rabbit.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Rabbit extends Mob {
    public int f_29649_, f_29650_;
    public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }
}
