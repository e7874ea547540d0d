// Stand-in for Minecraft's TieredItem.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public final Tiers tier;

    public TieredItem(Tiers tier, Properties properties) { super(properties); this.tier = tier; }

    public Tiers m_43314_() { return tier; }
}
