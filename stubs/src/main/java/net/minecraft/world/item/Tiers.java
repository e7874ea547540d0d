// Stand-in for Minecraft's Tiers: durability and repair item of each tool tier.
package net.minecraft.world.item;

import java.util.function.Supplier;

public enum Tiers {
    /**
     * Each tier has one repair item here, where Minecraft's wood and stone tiers accept several.
     */
    WOOD(59, () -> Items.f_42398_), STONE(131, () -> Items.f_42594_), IRON(250, () -> Items.f_42416_),
    DIAMOND(1561, () -> Items.f_42415_), GOLD(32, () -> Items.f_42417_), NETHERITE(2031, () -> Items.f_42418_);

    public final int uses;
    public final Supplier<Item> repair;

    Tiers(int uses, Supplier<Item> repair) { this.uses = uses; this.repair = repair; }
}
