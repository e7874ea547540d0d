// Stand-in for Minecraft's Creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Mob {
    private boolean powered;
    public boolean m_7090_() { return powered; }
    /**
     * Writes only this flag and skips the super call; vanilla also saves fuse, explosion radius
     * and ignited state.
     */
    @Override public void m_7380_(CompoundTag tag) { tag.m_128379_("powered", powered); }
    @Override public void m_7378_(CompoundTag tag) { powered = tag.m_128471_("powered"); }
    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
}
