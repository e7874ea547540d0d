// Stand-in for Minecraft's ArmorItem.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public final ArmorMaterials material;

    public ArmorItem(ArmorMaterials material, Properties properties) { super(properties); this.material = material; }

    public ArmorMaterials m_40401_() { return material; }
}
