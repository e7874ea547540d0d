// Stand-in for Minecraft's MinecraftServer: the integrated server that loads the data, holds the level, the players
// and the commands, and runs the game loop (the client ticks after it, in the same process).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladiumcore.event.LifecycleEvents;
import net.threetag.palladiumcore.event.PlayerEvents;

public class MinecraftServer {
    public int tickCount;
    public final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    public final ServerAdvancementManager advancements = new ServerAdvancementManager();
    public final ResourceManager data = new ResourceManager("data");
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerLevel overworld;
    public final List<ServerPlayer> players = new ArrayList<>();
    public final java.util.Set<String> ops = new java.util.HashSet<>(); // names of the operators (get admin broadcasts)

    /** Starts the server: the data packs on the classpath are read and the commands registered. */
    public MinecraftServer() {
        Bootstrap.m_135870_();
        TagLoader.load(data);
        advancements.load(data);
        PowerManager.getInstance().reload(data);
        overworld = new ServerLevel(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** A player joins; the first one is the player that the client plays. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name, new PlayerAdvancements());
        overworld.m_7967_(player);
        players.add(player);
        if (players.size() == 1) Minecraft.m_91087_().join(player);
        return player;
    }

    /** One game tick: queued tasks, the level with its entities, then the client. */
    public void tick() {
        tickCount++;
        for (Runnable task; (task = pendingTasks.poll()) != null; ) task.run();
        overworld.tick();
        Minecraft.m_91087_().tick();
    }

    public void tick(int ticks) { for (int i = 0; i < ticks; i++) tick(); }

    /** The player comes back after dying. */
    public void respawn(ServerPlayer player) {
        player.m_21153_(player.m_21233_());
        PlayerEvents.RESPAWN.invoker().playerRespawn(player, false);
    }

    public void removePlayer(ServerPlayer player) {
        PlayerEvents.QUIT.invoker().playerQuit(player);
        players.remove(player);
        player.m_146870_();
    }

    /** Runs a command line as the source; a line that doesn't parse fails with the parser's message. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public void stop() { LifecycleEvents.SERVER_STOPPING.invoker().server(this); }

    public void execute(Runnable task) { task.run(); }
    public void m_6937_(TickTask task) { pendingTasks.add(task); }
    public int m_129921_() { return tickCount; }
    public ServerAdvancementManager m_129889_() { return advancements; }
}
