package net.evmetec.alien;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.evmetec.EvmetecConfig;
import net.evmetec.power.Osmosians;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Evmetec × Omnitrix compat: while the conflict option is on, players with
 * the Evmetec power get the AlienEvo "Unworthy" tag. The tag is removed
 * again only if this mod added it.
 */
public class OmnitrixConflict {

    public static final String UNWORTHY = "AlienEvo.Unworthy";

    /** Marks that this mod added the unworthy tag. */
    private static final String OURS = "evmetec.unworthy";

    public static void init() {
        LivingEntityEvents.TICK.register(entity -> {
            if (entity instanceof ServerPlayer sp && sp.f_19797_ % 10 == 0) {
                EvmetecConfig.refresh();
                tick(sp);
            }
        });
    }

    private static void tick(ServerPlayer sp) {
        boolean gate = EvmetecConfig.omnitrixConflict && Osmosians.hasPower(sp);
        if (gate && !sp.m_19880_().contains(UNWORTHY)) {
            sp.m_20049_(UNWORTHY);
            sp.m_20049_(OURS);
        } else if (!gate && sp.m_19880_().contains(OURS)) {
            // Retract only our own claim — never strip a tag someone else owns.
            sp.m_20137_(UNWORTHY);
            sp.m_20137_(OURS);
        }
    }

    /**
     * True when the conflict option is on and the player has an Omnitrix
     * watch power (a _omnitrix power outside the alienevo_aliens namespace).
     */
    public static boolean wearsOmnitrix(Player p) {
        if (!EvmetecConfig.omnitrixConflict) {
            return false;
        }
        try {
            return SuperpowerUtil.getSuperpowerIds(p).stream().anyMatch(id ->
                    !id.m_135827_().equals("alienevo_aliens")
                            && id.m_135815_().endsWith("_omnitrix"));
        } catch (Exception ignored) {
            return false;
        }
    }
}
