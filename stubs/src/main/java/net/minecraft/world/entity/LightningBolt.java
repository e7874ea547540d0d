// Stand-in for Minecraft's LightningBolt.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private ServerPlayer cause;
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    public void m_20879_(ServerPlayer cause) { this.cause = cause; }
    public ServerPlayer m_147158_() { return cause; }
}
