package net.evmetec;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;
import net.evmetec.forge.EvmetecModForge;

/** Starts the mod the way the game does (once per run), then a fresh server with one player for each test. */
public class TestGame {

    static {
        ModLoader.load(EvmetecModForge.class);
    }

    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player = server.addPlayer("Kevin");
}
