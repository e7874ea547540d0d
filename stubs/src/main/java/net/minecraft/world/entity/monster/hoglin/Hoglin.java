// Stand-in for Minecraft's Hoglin.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Hoglin extends Mob {
    public int f_34483_;
    public Hoglin(EntityType<? extends Hoglin> type, Level level) { super(type, level); }
}
