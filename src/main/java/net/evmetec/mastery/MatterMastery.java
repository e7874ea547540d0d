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
 * MATTER mastery — absorb faster, form tools and armour, turn the whole body
 * into material. Absorbing also has a short cooldown that shrinks with level.
 */
public class MatterMastery {

    /** Spread time in seconds at levels 1..5. */
    private static final float[] SPREAD_TIME = {3.5F, 2.5F, 1.6F, 1.2F, 1.0F};
    /** Ticks of cooldown after each absorb at levels 1..5. */
    private static final int[] COOLDOWN_TICKS = {140, 100, 65, 30, 15};

    private static final Map<UUID, Long> LAST_ABSORB = new ConcurrentHashMap<>();

    public static int level(Entity entity) {
        return Mastery.level(entity, Mastery.Power.MATTER);
    }

    /** True below level 2. */
    public static boolean halfOnly(Entity entity) {
        return level(entity) < 2;
    }

    /** Crafting tools / armour from stolen parts is available. */
    public static boolean canFormTools(Entity entity) {
        return level(entity) >= 3;
    }

    /** At the peak of the power the player can become the material itself. */
    public static boolean becomesMaterial(Entity entity) {
        return level(entity) >= 5;
    }

    /**
     * Minimum MATTER level for absorbing a given part — bigger parts need a
     * stronger command of matter.
     */
    public static int levelFor(AbsorbTarget target) {
        switch (target) {
            case RIGHT_ARM:
            case LEFT_ARM:
                return 1;
            case RIGHT_LEG:
            case LEFT_LEG:
                return 2;
            default:
                return 4;
        }
    }

    /** Whether the player's MATTER level allows absorbing this part. */
    public static boolean targetAllowed(Entity entity, AbsorbTarget target) {
        return level(entity) >= levelFor(target);
    }

    /** Falls back to the main-hand arm when the target needs a higher level. */
    public static AbsorbTarget clamp(Player player, AbsorbTarget target) {
        if (targetAllowed(player, target)) {
            return target;
        }
        return player.m_5737_() == HumanoidArm.LEFT ? AbsorbTarget.LEFT_ARM : AbsorbTarget.RIGHT_ARM;
    }

    /** Level 5 absorbs the whole body at once; below that every part is its own absorb. */
    public static boolean oneBlockForAll(Entity entity) {
        return level(entity) >= 5;
    }

    /** At level 4 multi-block parts take 2 blocks per part; otherwise 1. */
    public static int blocksPerPart(Entity entity, int blocksInPart) {
        return (blocksInPart > 1 && level(entity) == 4) ? 2 : 1;
    }

    /** Spread time in seconds for the entity's MATTER level. */
    public static float spreadTime(Entity entity) {
        return SPREAD_TIME[Math.min(SPREAD_TIME.length, Math.max(1, level(entity))) - 1];
    }

    /** True when the player can start a new absorb right now; shows a warning otherwise. */
    public static boolean ready(ServerLevel level, Player player) {
        Long last = LAST_ABSORB.get(player.m_20148_());
        int cooldown = COOLDOWN_TICKS[Math.min(COOLDOWN_TICKS.length, Math.max(1, level(player))) - 1];
        if (last != null && level.m_46467_() >= last && level.m_46467_() - last < cooldown) {
            float seconds = (cooldown - (level.m_46467_() - last)) / 20F;
            player.m_5661_(Component.m_237110_("message.evmetec.mastery_still_absorbing",
                    String.format("%.1f", seconds)).m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        return true;
    }

    public static void absorbed(ServerLevel level, Player player) {
        LAST_ABSORB.put(player.m_20148_(), level.m_46467_());
    }

    // --- Human form augments ---

    /** Armour bonus. */
    public static final double ARMOR_BONUS = 1.5D;
    /** Armour toughness bonus. */
    public static final double TOUGHNESS_BONUS = 1.5D;
    /** Flat armour toughness bonus. */
    public static final double TOUGHNESS_FLAT = 2.0D;
}
