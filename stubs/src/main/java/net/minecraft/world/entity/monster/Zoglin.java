// Stand-in for Minecraft's Zoglin.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zoglin extends Mob {
    public int f_34199_;
    public Zoglin(EntityType<? extends Zoglin> type, Level level) { super(type, level); }
}
