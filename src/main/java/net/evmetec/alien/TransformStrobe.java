package net.evmetec.alien;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.material.EvmetecProperties;

/**
 * The white flash shown when an entity changes alien form.
 *
 * <p>The client side decides per frame whether an entity renders white; the
 * server side emits the matching particles.
 */
public class TransformStrobe {

    /** Length of the alien transform strobe in milliseconds. */
    public static final long ALIEN_MS = 600L;

    /** Windows [startMs, endMs) within the strobe during which the entity
     * renders white. */
    private static final long[][] ALIEN_WINDOWS = { { 0, 70 }, { 350, 420 } };

    /** Overlay value used while an entity renders white. */
    public static final int WHITE_OVERLAY = 655375;

    /** Shared flag for the white render pass. */
    public static boolean renderingWhite = false;

    /** When each entity's strobe started, by entity id, from
     * {@link Util#m_137550_()}. */
    private static final Map<UUID, Long> STARTS = new ConcurrentHashMap<>();
    /** Last-seen alien id per entity, used to detect any change. */
    private static final Map<UUID, String> SEEN = new ConcurrentHashMap<>();

    /** True for two seconds after the entity turned back to no alien form. */
    public static boolean recentlyTurnedBack(LivingEntity entity) {
        observe(entity);
        Long at = TURNED_BACK.get(entity.m_20148_());
        return at != null && Util.m_137550_() - at < 2000L;
    }

    private static final Map<UUID, Long> TURNED_BACK = new ConcurrentHashMap<>();

    /** Track alien-form changes: stamp turning back, and start or clear the strobe. */
    public static void observe(LivingEntity entity) {
        String alien = EvmetecProperties.getAlien(entity);
        String seen = SEEN.put(entity.m_20148_(), alien);
        if (seen == null || seen.equals(alien)) return;
        if ("none".equals(alien) && !"none".equals(seen)) {
            TURNED_BACK.put(entity.m_20148_(), Util.m_137550_());
        }
        // Strobe on entering an alien form or turning back; otherwise clear it.
        if (!isAlienForm(alien) && (!"none".equals(alien) || "none".equals(seen))) {
            STARTS.remove(entity.m_20148_());
        } else {
            STARTS.put(entity.m_20148_(), Util.m_137550_());
        }
    }

    private static boolean isAlienForm(String alien) {
        return alien != null && !alien.isEmpty() && !alien.equals("none") && !alien.equals("mutant");
    }

    /** Sample the white strobe for {@code entity} at the current client time. */
    public static boolean isWhite(LivingEntity entity) {
        if (entity == null || !entity.m_9236_().f_46443_) return false;
        observe(entity);
        String alien = EvmetecProperties.getAlien(entity);
        // The Mutant uses its own transformation strobe.
        if ("mutant".equals(alien)) {
            return MutantTransformation.strobe(MutantTransformation.progress(entity));
        }
        Long start = STARTS.get(entity.m_20148_());
        if (start == null) return false;
        long t = Util.m_137550_() - start;
        if (t >= ALIEN_MS) {
            STARTS.remove(entity.m_20148_());
            return false;
        }
        for (long[] window : ALIEN_WINDOWS) {
            if (t >= window[0] && t < window[1]) return true;
        }
        return false;
    }

    /** Server-side strobe tick counters, by player id. */
    private static final Map<UUID, Integer> RUNNING = new ConcurrentHashMap<>();

    public static void reset(LivingEntity entity) {
        RUNNING.remove(entity.m_20148_());
    }

    public static void start(LivingEntity entity) {
        RUNNING.put(entity.m_20148_(), 0);
    }

    /** Advance a running strobe and emit particles at the start of each later window. */
    public static void serverTick(ServerPlayer player) {
        Integer tick = RUNNING.get(player.m_20148_());
        if (tick == null) return;
        if (tick * 50L >= ALIEN_MS) {
            RUNNING.remove(player.m_20148_());
            return;
        }
        RUNNING.put(player.m_20148_(), tick + 1);
        for (int i = 1; i < ALIEN_WINDOWS.length; i++) {
            if (tick == (int) (ALIEN_WINDOWS[i][0] / 50L)) {
                player.m_284548_().m_8767_(ParticleTypes.f_123747_,
                        player.m_20185_(), player.m_20227_(0.55), player.m_20189_(),
                        1, 0.0, 0.0, 0.0, 0.0);
                player.m_284548_().m_8767_(ParticleTypes.f_123810_,
                        player.m_20185_(), player.m_20227_(0.55), player.m_20189_(),
                        10, player.m_20205_() * 0.5, player.m_20206_() * 0.4, player.m_20205_() * 0.5, 0.08);
            }
        }
    }
}
