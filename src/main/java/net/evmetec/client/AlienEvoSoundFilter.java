package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.evmetec.alien.TransformStrobe;
import net.evmetec.power.Osmosians;

/** Mutes Alien Evo sounds whose nearest player within 4 blocks is an Evmetec: detransform
 *  sounds always, the rest while that player has just turned back. */
public class AlienEvoSoundFilter {
    public static boolean shouldMute(ResourceLocation sound, double x, double y, double z) {
        if (sound == null || !"alienevo".equals(sound.m_135827_())) return false;
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return false;
        Player nearest = minecraft.f_91073_.m_45924_(x, y, z, 4.0, false);
        if (nearest == null || !Osmosians.is(nearest)) return false;
        return sound.m_135815_().endsWith("_detransform") || TransformStrobe.recentlyTurnedBack(nearest);
    }
}
