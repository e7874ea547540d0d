/*
 * Keeps one looping beam sound per player while that player is a mutant whose beam move is recent.
 * The client tick drops finished entries and then starts a sound for each firing player who has
 * none. Each sound's own tick moves it to its player and stops it once firing ends or the player
 * is removed.
 */
package net.evmetec.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.EvmetecProperties;

/** The looping beam sound that follows a mutant while it fires. One sound per player, started from
 *  the client tick and stopped once the beam move is over. */
public class MutantBeamSound extends AbstractTickableSoundInstance {

    /** Ticks of beam move age during which the loop keeps playing. */
    private static final int GRACE = 4;

    private static final Map<UUID, MutantBeamSound> PLAYING = new HashMap<>();

    private final Player player;

    private MutantBeamSound(Player player, SoundEvent loop) {
        super(loop, SoundSource.PLAYERS, player.m_217043_());
        this.player = player;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.45F;
        this.f_119574_ = 1.0F;
        this.f_119575_ = player.m_20185_();
        // Placed one block above the player's position, matching the update in the tick.
        this.f_119576_ = player.m_20186_() + 1.0;
        this.f_119577_ = player.m_20189_();
    }

    static boolean firing(Player player) {
        long age = EvmetecProperties.mutantMoveAge(player, "beam");
        // Age must be non-negative and at most GRACE, so with GRACE 4, ages 0 through 4 count as
        // firing.
        return age >= 0 && age <= GRACE && "mutant".equals(EvmetecProperties.getAlien(player));
    }

    public void m_7788_() {
        if (player.m_213877_() || !firing(player)) {
            m_119609_();
            return;
        }
        f_119575_ = player.m_20185_();
        f_119576_ = player.m_20186_() + 1.0;
        f_119577_ = player.m_20189_();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    public static void clientTick(Minecraft mc) {
        if (mc.f_91073_ == null) {
            PLAYING.clear();
            return;
        }
        // Dropping stopped or inactive sounds lets the loop below restart a beam that fires again.
        PLAYING.values().removeIf(sound -> sound.m_7801_() || !mc.m_91106_().m_120403_(sound)); // stopped, or by the engine
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            if (PLAYING.containsKey(player.m_20148_()) || !firing(player)) continue;
            // Falls back to a built-in sound when this loop is not registered.
            SoundEvent loop = BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("alienevo", "heatblast_fireloop"));
            MutantBeamSound sound = new MutantBeamSound(player, loop != null ? loop : SoundEvents.f_11936_);
            PLAYING.put(player.m_20148_(), sound);
            mc.m_91106_().m_120367_(sound);
        }
    }
}
