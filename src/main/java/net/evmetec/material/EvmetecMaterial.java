/*
 * Maps twelve named material tiers to fixed combat stats and to a block tag per tier, and derives
 * stats for untagged blocks. A block's tier is found by testing its state against each tier's tag,
 * so tagging decides the tier, not block type. When a block is tagged for several tiers, the
 * constant declared last wins. Blocks with no tier tag get stats computed from their hardness and
 * blast resistance instead.
 */
package net.evmetec.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public enum EvmetecMaterial {

    // tier | armor | toughness | damage | kb resist | speed
    DIRT       ("dirt",     2.0,  0.0, 0.5, 0.0,  0.0),
    SAND       ("sand",     2.0,  0.0, 0.5, 0.0,  0.0),
    WOOD       ("wood",     4.0,  0.0, 1.5, 0.0,  0.0),
    GLASS      ("glass",    3.0,  0.0, 4.0, 0.0,  0.0),
    STONE      ("stone",    8.0,  0.0, 3.0, 0.1,  -0.05),
    COPPER     ("copper",   9.0,  0.5, 3.0, 0.1,  -0.03),
    GOLD       ("gold",     10.0, 0.0, 4.0, 0.0,  0.0),
    IRON       ("iron",     14.0, 1.0, 5.0, 0.2,  -0.08),
    EMERALD    ("emerald",  16.0, 3.0, 6.0, 0.2,  -0.03),
    DIAMOND    ("diamond",  18.0, 6.0, 7.0, 0.3,  -0.05),
    OBSIDIAN   ("obsidian", 20.0, 4.0, 6.0, 0.5,  -0.15),
    NETHERITE  ("netherite",24.0, 10.0,9.0, 0.6,  -0.1);

    /**
     * Cached once because values() returns a new array copy on each call, and both lookups below
     * loop over it.
     */
    private static final EvmetecMaterial[] VALUES = values();

    private final String key;
    private final MaterialStats stats;
    private final TagKey<Block> tag;

    EvmetecMaterial(String key, double armor, double toughness,
                     double damage, double knockback, double speed) {
        this.key = key;
        this.stats = new MaterialStats(armor, toughness, damage, knockback, speed);
        // Each tier owns the block tag evmetec:tier/<key>, for example evmetec:tier/iron.
        this.tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("evmetec", "tier/" + key));
    }

    public String getKey() {
        return key;
    }

    public MaterialStats getStats() {
        return stats;
    }

    @Nullable
    public static EvmetecMaterial byKey(String key) {
        // Matching ignores case, so "IRON" finds IRON; an unknown or null key returns null.
        for (EvmetecMaterial m : VALUES) {
            if (m.key.equalsIgnoreCase(key)) return m;
        }
        return null;
    }

    /**
     * The highest tier whose tag the state carries.
     */
    @Nullable
    public static EvmetecMaterial tierOf(BlockState state) {
        // Scans from the last constant down, so declaration order sets priority and reordering the
        // constants changes which tier a multi-tagged block gets.
        for (int i = VALUES.length - 1; i >= 0; i--) {
            if (state.m_204336_(VALUES[i].tag)) {
                return VALUES[i];
            }
        }
        return null;
    }

    /** Tier stats when the block is tagged, else derived from hardness and blast resistance. */
    public static MaterialStats statsFor(Block block) {
        EvmetecMaterial tier = tierOf(block.m_49966_());

        if (tier != null) {
            return tier.stats;
        }

        // Negative hardness, as on unbreakable blocks, is clamped to zero so the formulas below
        // stay at their minimums.
        double hardness = Math.max(0F, block.m_155943_());
        double resistance = Math.max(0F, block.m_7325_());

        // Example: hardness 5 and resistance 6 give armor 13.5, toughness 1.5, damage 8 clamped to
        // 6, knockback resistance 0.2 and speed -0.075.
        return new MaterialStats(
                Mth.m_14008_(1.0 + hardness * 2.5, 1.0, 14.0),
                hardness >= 3.0 ? Math.min((hardness - 2.0) * 0.5, 3.0) : 0.0,
                Mth.m_14008_(0.5 + hardness * 1.5, 0.5, 6.0),
                Mth.m_14008_(resistance / 30.0, 0.0, 0.4),
                -Mth.m_14008_(hardness * 0.015, 0.0, 0.1));
    }
}
