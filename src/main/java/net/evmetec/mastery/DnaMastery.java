package net.evmetec.mastery;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.AbsorbTarget;

/**
 * DNA Mastery: which absorb targets the level allows, how strongly absorbed traits come
 * through, whether powers and alien DNA may be taken, and the per-level wait between
 * absorptions.
 */
public class DnaMastery {

    // level 3 -> the whole body; level 2 -> both arms or both legs; every other target from level 1
    public static int levelFor(AbsorbTarget target) {
        return switch (target) {
            case WHOLE -> 3;
            case ARMS, LEGS -> 2;
            default -> 1;
        };
    }

    public static boolean targetAllowed(Entity entity, AbsorbTarget target) {
        return level(entity) >= levelFor(target);
    }

    /** The requested target if mastery allows it, otherwise the single arm matching the main hand. */
    public static AbsorbTarget clamp(Player player, AbsorbTarget target) {
        if (targetAllowed(player, target)) return target;
        return player.m_5737_() == HumanoidArm.LEFT
                ? AbsorbTarget.LEFT_ARM : AbsorbTarget.RIGHT_ARM;
    }

    /** Level 1 hosts take absorbed traits at half strength; full strength from level 2. */
    public static double traitStrength(Entity entity) {
        return level(entity) >= 2 ? 1.0D : 0.5D;
    }

    /** Level 2+: absorbed powers may be used. */
    public static boolean powersAllowed(Entity entity) {
        return level(entity) >= 2;
    }

    /** Level 3+: alien DNA may be absorbed. */
    public static boolean canAbsorbAliens(Entity entity) {
        return level(entity) >= 3;
    }

    private static final int[] COOLDOWN_TICKS = {140, 85, 55, 25, 20};
    private static final Map<UUID, Long> LAST_ABSORB =
            new ConcurrentHashMap<>();

    /** Per-level wait between absorptions — shorter with every level. */
    public static boolean ready(ServerLevel level, Player player) {
        UUID id = player.m_20148_();
        Long last = LAST_ABSORB.get(id);
        int cooldown = COOLDOWN_TICKS[Math.min(COOLDOWN_TICKS.length,
                Math.max(1, level(player))) - 1];
        if (last == null || level.m_46467_() < last || level.m_46467_() - last >= cooldown) {
            return true;
        }
        float seconds = (cooldown - (level.m_46467_() - last)) / 20.0F;
        player.m_5661_(Component.m_237110_("message.evmetec.mastery_still_absorbing_dna",
                String.format("%.1f", seconds)).m_130940_(ChatFormatting.GRAY), true);
        return false;
    }

    public static void absorbed(ServerLevel level, Player player) {
        LAST_ABSORB.put(player.m_20148_(), level.m_46467_());
    }

    public static int level(Entity entity) {
        return Mastery.level(entity, Mastery.Power.DNA);
    }

    /** Tells the player why and returns whether they may proceed. */
    public static boolean require(Player player, int needed, String what) {
        if (level(player) >= needed) return true;
        player.m_5661_(Component.m_237110_("message.evmetec.mastery_needed_for", what,
                "DNA Mastery " + needed).m_130940_(ChatFormatting.RED), true);
        return false;
    }
}
