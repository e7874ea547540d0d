package net.evmetec.energy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Forge Energy hooks. The defaults do nothing; compat code replaces them. Also keeps
 * each player's leftover FE below one whole energy (100 FE = 1 energy).
 */
public class FeCompat {
    /** 100 FE = 1 ENERGY. */
    public static final int FE_PER_ENERGY = 100;

    /**
     * The default hooks accept, drain and detect nothing. So absorbHeld returns false for any
     * non-redstone item until they are replaced.
     */
    public static BlockCharger blocks = (level, pos, face, maxTake) -> 0;
    public static ItemDrainer itemDrain = (stack, maxDrain) -> 0;
    public static Predicate<ItemStack> itemHasEnergy = stack -> false;

    public static BlockAccepts blockAccepts = (level, pos, face) -> false;

    public interface ItemCharger {
        /** Charges the item by up to maxTake FE; returns FE accepted. */
        int charge(ItemStack stack, int maxTake);
    }
    public static ItemCharger items = (stack, maxTake) -> 0;

    /** Whether the item can take FE. */
    public static Predicate<ItemStack> itemAccepts = stack -> false;

    public interface BlockAccepts {
        boolean test(ServerLevel level, BlockPos pos, Direction face);
    }

    public interface BlockCharger {
        /** Charges the block on the given face by up to maxTake FE; returns FE accepted. */
        int charge(ServerLevel level, BlockPos pos, Direction face, int maxTake);
    }

    public interface ItemDrainer {
        /** Drains up to maxDrain FE from the item; returns FE drained. */
        int drain(ItemStack stack, int maxDrain);
    }

    /** Leftover FE per player, below one whole energy. */
    private static final Map<UUID, Integer> BALANCE
        = new HashMap<>();

    public static int balance(Player player) {
        // Negative balances read as zero.
        return Math.max(0, BALANCE.getOrDefault(player.m_20148_(), 0));
    }

    /** Adds FE to the player's leftover and returns the whole energy it makes; the rest
     *  stays as leftover. */
    public static int toEnergy(Player player, int fe) {
        UUID id = player.m_20148_();
        int total = BALANCE.getOrDefault(id, 0) + fe;
        // floorDiv keeps the leftover in 0..99, even for a negative total. Example: leftover 30
        // plus 250 FE gives 280, which is 2 energy with 80 left.
        int whole = Math.floorDiv(total, FE_PER_ENERGY);
        BALANCE.put(id, total - whole * FE_PER_ENERGY);
        return whole;
    }

    /** Takes FE from the leftover and returns the whole energy that must be spent to
     *  cover any shortfall; the change stays as leftover. */
    public static int energyCost(Player player, int needed) {
        int total = BALANCE.getOrDefault(player.m_20148_(), 0) - needed;
        // Rounds the shortfall up to whole energy. Example: leftover 30 and need 250 gives -220,
        // so 3 energy is spent and 80 is left. With no shortfall the cost is 0 and the leftover
        // just drops.
        int energy = total >= 0 ? 0 : (-total + FE_PER_ENERGY - 1) / FE_PER_ENERGY;
        BALANCE.put(player.m_20148_(), total + energy * FE_PER_ENERGY);
        return energy;
    }
}
