package net.evmetec.mastery;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class EnergyMastery {

    // capacity each Energy Mastery level grants
    private static final int[] CAPACITY = {
            2000, 4000, 6000, 8000, 10000
    };

    // level gates for energy abilities
    public static final int POWERS = 1;
    public static final int DRAIN_BLOCKS = 1;
    public static final int FE_ITEMS = 2;
    public static final int BLAST = 3;
    public static final int CREEPERS = 3;
    public static final int LIGHTNING = 4;
    public static final int DISCOUNT = 5;     // 25% cheaper energy abilities

    public static int level(Entity entity) {
        return Mastery.level(entity, Mastery.Power.ENERGY);
    }

    /** FE capacity a given Energy Mastery level grants. */
    public static int capacity(int level) {
        return CAPACITY[Math.min(CAPACITY.length, Math.max(1, level)) - 1];
    }

    /** FE capacity granted by the entity's current Energy Mastery level. */
    public static int capacity(Entity entity) {
        return capacity(level(entity));
    }

    public static boolean has(Entity entity, int required) {
        return level(entity) >= required;
    }

    /** Level 5 trims energy abilities by 25%. */
    public static int discounted(Entity entity, int cost) {
        return level(entity) >= DISCOUNT ? Math.max(1, Math.round(cost * 0.75F)) : cost;
    }

    /** Tells the player why and returns whether they may proceed. */
    public static boolean require(Player player, int required, String what) {
        if (has(player, required)) return true;
        player.m_5661_(Component.m_237110_("message.evmetec.mastery_needed_for", what,
                "Energy Mastery " + required).m_130940_(ChatFormatting.RED), true);
        return false;
    }
}
