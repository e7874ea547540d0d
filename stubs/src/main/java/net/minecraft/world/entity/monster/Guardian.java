// Stand-in for Minecraft's Guardian.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Guardian extends Mob {
    public float f_32798_, f_32799_, f_32800_, f_32801_, f_32802_;
    public Guardian(EntityType<? extends Guardian> type, Level level) { super(type, level); }
}
