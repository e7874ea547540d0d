// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    /**
     * Minecraft's constructor also takes the game, the connection, the stats and the recipe book.
     */
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }
}
