// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

public class MinecraftServer {
    public int tickCount;
    public final Queue<Runnable> pendingTasks = new ArrayDeque<>();
    public final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public void execute(Runnable task) { task.run(); }
    public void m_6937_(TickTask task) { pendingTasks.add(task); }
    public int m_129921_() { return tickCount; }
    public ServerAdvancementManager m_129889_() { return advancements; }
}
