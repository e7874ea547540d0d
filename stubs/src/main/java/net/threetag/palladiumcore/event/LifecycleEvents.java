// Stand-in for PalladiumCore's LifecycleEvents.
package net.threetag.palladiumcore.event;

import java.util.ArrayList;

import net.minecraft.server.MinecraftServer;

public class LifecycleEvents {
    public static final Event<ServerState> SERVER_STOPPING = new Event<>(l -> server -> { for (ServerState s : new ArrayList<>(l)) s.server(server); });

    public interface ServerState { void server(MinecraftServer server); }
}
