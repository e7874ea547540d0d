// Stand-in for Minecraft's SpawnEggItem.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    public static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();
    public final EntityType<?> type;
    public final int backgroundColor;
    public final int highlightColor;

    public SpawnEggItem(EntityType<?> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties); this.type = type; this.backgroundColor = backgroundColor; this.highlightColor = highlightColor; BY_ID.put(type, this);
    }

    public static SpawnEggItem m_43213_(EntityType<?> type) { return BY_ID.get(type); }
    public int m_43211_(int layer) { return layer == 0 ? backgroundColor : highlightColor; }
}
