// Stand-in for Minecraft's TieredItem: a tool of a tier, with the tier's durability and repair material.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public final Tiers tier;

    public TieredItem(Tiers tier, Properties properties) { super(properties); this.tier = tier; this.maxDamage = tier.uses; }

    public Tiers m_43314_() { return tier; }
    @Override public boolean m_6832_(ItemStack stack, ItemStack material) { return material.m_41720_() == tier.repair.get(); }
}
