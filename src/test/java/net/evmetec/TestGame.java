package net.evmetec;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import net.evmetec.forge.EvmetecModForge;
import net.threetag.palladium.util.property.EntityPropertyHandler;

/** Starts the mod the way the game does (once per run), then a fresh server with one player for each test. */
public class TestGame {

    static {
        // A static initializer runs once per JVM, so every test shares one mod load. Each instance
        // still builds its own server.
        ModLoader.load(EvmetecModForge.class);
    }

    /** The power the DNA mutation grants. */
    public static final ResourceLocation EVMETEC = new ResourceLocation("evmetec", "evmetec");

    /**
     * A new server per instance gives each test method a fresh world and player.
     */
    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player = server.addPlayer("Kevin");

    /** The translation keys of what the player was told, oldest first. */
    public static List<String> told(Player player) {
        // Every received message is cast to MutableComponent. Any other component type fails the
        // test with ClassCastException.
        return player.received.stream().map(c -> ((MutableComponent) c).key).toList();
    }

    /** The translation key of the last thing the player was told, or null. */
    public static String lastTold(Player player) {
        List<String> keys = told(player);
        // With nothing received this gives null rather than throwing.
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /** The player's property of that name (as Alien Evo's are read, by name). */
    public static Object property(Player player, String name) {
        // This throws if the player has no property handler.
        return EntityPropertyHandler.getHandler(player).map(h -> h.get(h.getPropertyByName(name))).orElseThrow();
    }

    /** A new mob of the vanilla id, added to the level at the position. */
    public Mob spawn(String id, double x, double y, double z) {
        // The cast means the id must name a mob type.
        Mob mob = (Mob) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(id)).m_20615_(server.overworld);
        mob.m_6034_(x, y, z);
        server.overworld.m_7967_(mob);
        return mob;
    }

    /** Turns the player to look at the point. */
    public void lookAt(Vec3 at) {
        Vec3 d = at.m_82546_(player.m_146892_());
        // Yaw is atan2(-dx, dz). A point straight along +z gives 0, and one along +x gives -90.
        player.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        // Pitch is negative when looking up: a point 1 above and 1 ahead gives -45.
        player.m_146926_((float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_))));
    }
}
