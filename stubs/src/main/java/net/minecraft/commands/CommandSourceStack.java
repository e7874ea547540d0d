// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player/entity, or the console when null), on
// which server, with which permission level; what it is told is kept (and a player also receives it in chat).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    public final MinecraftServer server;
    public final Entity entity;
    public final int permissionLevel;
    public final List<Component> successes = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server; this.entity = entity; this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        successes.add(text);
        if (entity instanceof Player player) player.m_213846_(text);
        if (broadcastToAdmins) for (ServerPlayer op : server.players) if (op != entity && server.ops.contains(op.m_6302_())) op.m_213846_(text);
    }

    public void m_81352_(Component message) {
        failures.add(message);
        if (entity instanceof Player player) player.m_213846_(message);
    }
}
