// Stand-in for PalladiumCore's PlayerEvents.
package net.threetag.palladiumcore.event;

import java.util.ArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PlayerEvents {
    public static final Event<Quit> QUIT = new Event<>(l -> player -> { for (Quit q : new ArrayList<>(l)) q.playerQuit(player); });
    public static final Event<Respawn> RESPAWN = new Event<>(l -> (player, endConquered) -> { for (Respawn r : new ArrayList<>(l)) r.playerRespawn(player, endConquered); });
    public static final Event<ChangedDimension> CHANGED_DIMENSION = new Event<>(l -> (player, destination) -> { for (ChangedDimension c : new ArrayList<>(l)) c.changedDimension(player, destination); });

    public interface Quit { void playerQuit(Player player); }
    public interface Respawn { void playerRespawn(Player player, boolean endConquered); }
    public interface ChangedDimension { void changedDimension(Player player, ResourceKey<Level> destination); }
}
