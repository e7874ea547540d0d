// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /**
     * Created along with the player here, whereas in Minecraft this connection stays unset until
     * the player joins.
     */
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private final PlayerAdvancements advancements;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, PlayerAdvancements advancements) {
        super(level, name);
        this.f_8924_ = server;
        this.advancements = advancements;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return advancements; }
}
