// Stand-in for Minecraft's LightningBolt: on its first tick it strikes the entities around it (Forge's
// EntityStruckByLightningEvent first; uncancelled, the entity's thunder hit), then it is gone.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

public class LightningBolt extends Entity {
    private ServerPlayer cause;
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    public void m_20879_(ServerPlayer cause) { this.cause = cause; }
    public ServerPlayer m_147158_() { return cause; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && m_9236_() instanceof ServerLevel level) {
            AABB around = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 9, m_20189_() + 3);
            for (Entity hit : level.m_6249_(this, around, Entity::m_6084_))
                if (!MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(hit, this))) hit.m_8038_(level, this);
        }
        if (f_19797_ >= 2) m_146870_();
    }
}
