// Stand-in for Minecraft's Squid.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Squid extends Mob {
    /**
     * These are plain fields with no tick logic here; vanilla's squid updates them as it swims.
     */
    public float f_29938_, f_29939_, f_29940_, f_29941_, f_29942_, f_29943_, f_29950_, f_29951_;
    public Squid(EntityType<? extends Squid> type, Level level) { super(type, level); }
}
