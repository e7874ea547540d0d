// Stand-in for PalladiumCore's ClientTickEvents.
package net.threetag.palladiumcore.event;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;

public class ClientTickEvents {
    public static final Event<ClientTick> CLIENT_POST = new Event<>(l -> minecraft -> { for (ClientTick t : new ArrayList<>(l)) t.clientTick(minecraft); });

    public interface ClientTick { void clientTick(Minecraft minecraft); }
}
