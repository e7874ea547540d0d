// Stand-in for Minecraft's Frog.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Frog extends Mob {
    public final AnimationState f_218459_ = new AnimationState();
    public Frog(EntityType<? extends Frog> type, Level level) { super(type, level); }
}
