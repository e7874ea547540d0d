package net.evmetec.form;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.evmetec.material.EvmetecMaterial;
import net.evmetec.material.EvmetecProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Lets an Evmetec mine with an empty main hand: when the current form can mine a
 * block, the arm's material sets the tool tier and mining speed.
 */
public class ToolMining {

    /** Harvest level and mining speed of the arm's material. */
    public record ToolTier(int level, float speed) {}

    /** The arm's tool speed against the block, or 1 where the arm cannot take part. */
    public static float speedMultiplier(Player player, BlockState state) {
        ToolTier tier = activeTier(player, state);
        return tier != null ? tier.speed() : 1.0f;
    }

    /** Whether the arm's tier is high enough to harvest the block; false when the arm
     *  doesn't take part at all. */
    public static boolean canHarvest(Player player, BlockState state) {
        ToolTier tier = activeTier(player, state);
        if (tier == null) {
            return false;
        }
        // Vanilla's tool-level tags, applied to the arm's own tier
        if (state.m_204336_(BlockTags.f_144284_)) {
            return tier.level() >= 3;
        }
        if (state.m_204336_(BlockTags.f_144285_)) {
            return tier.level() >= 2;
        }
        if (state.m_204336_(BlockTags.f_144286_)) {
            return tier.level() >= 1;
        }
        return true;
    }

    @Nullable
    private static ToolTier activeTier(Player player, BlockState state) {
        // Only an empty main hand mines with the arm itself
        if (!player.m_21205_().m_41619_()) {
            return null;
        }
        MatterForm form = EvmetecProperties.getForm(player);
        TagKey<Block> mineable = form.getMineable();
        if (mineable == null || !state.m_204336_(mineable)) {
            return null;                        // form can't work this block
        }
        Block arm = EvmetecProperties.getArmMaterial(player);
        return arm != null ? tierOf(arm) : null;
    }

    /** Translation key for the tier's name. */
    public static String tierName(ToolTier tier) {
        String name = switch (tier.level()) {
            case 1 -> "stone";
            case 2 -> "iron";
            case 3 -> "diamond";
            case 4 -> "netherite";
            default -> tier.speed() >= 12 ? "gold" : "wood";
        };
        return "tier.evmetec." + name;
    }

    /** The tool tier a block's material amounts to; blocks without a known material
     *  are ranked by hardness. */
    public static ToolTier tierOf(Block block) {
        EvmetecMaterial tier = EvmetecMaterial.tierOf(block.m_49966_());
        if (tier != null) {
            return switch (tier) {
                case NETHERITE -> new ToolTier(4, 9.0f);
                case DIAMOND, EMERALD, OBSIDIAN -> new ToolTier(3, 8.0f);
                case IRON -> new ToolTier(2, 6.0f);
                case GOLD -> new ToolTier(0, 12.0f);
                case STONE, COPPER -> new ToolTier(1, 4.0f);
                default -> new ToolTier(0, 2.0f);
            };
        }
        // Unlisted blocks fall back on their hardness
        float h = block.m_155943_();
        if (h >= 30) return new ToolTier(4, 9.0f);
        if (h >= 5) return new ToolTier(3, 8.0f);
        if (h >= 3) return new ToolTier(2, 6.0f);
        if (h >= 1.5f) return new ToolTier(1, 4.0f);
        return new ToolTier(0, 2.0f);
    }
}
