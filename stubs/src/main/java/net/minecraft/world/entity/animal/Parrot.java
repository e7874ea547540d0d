// Stand-in for Minecraft's Parrot.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Parrot extends TamableAnimal {
    public float f_29350_, f_29351_, f_29352_, f_29353_;
    public Parrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }
}
