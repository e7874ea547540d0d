// Stand-in for Minecraft's DefaultAttributes: each living type's vanilla base attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static { // id, max health, attack damage (0 = none), movement speed, armor, knockback resistance
        Object[][] rows = {
                {"player", 20, 1, 0.1, 0, 0}, {"blaze", 20, 6, 0.23, 0, 0}, {"cave_spider", 12, 2, 0.3, 0, 0}, {"ghast", 10, 0, 0.7, 0, 0},
                {"sheep", 8, 0, 0.23, 0, 0}, {"spider", 16, 2, 0.3, 0, 0}, {"creeper", 20, 0, 0.25, 0, 0}, {"zombie", 20, 3, 0.23, 2, 0},
                {"skeleton", 20, 0, 0.25, 0, 0}, {"enderman", 40, 7, 0.3, 0, 0}, {"iron_golem", 100, 15, 0.25, 0, 1}, {"slime", 16, 0, 0.7, 0, 0},
                {"warden", 500, 30, 0.3, 0, 1}, {"snow_golem", 4, 0, 0.2, 0, 0}, {"witch", 26, 0, 0.25, 0, 0}, {"evoker", 24, 0, 0.5, 0, 0},
                {"shulker", 30, 0, 0.7, 0, 0}, {"goat", 10, 2, 0.2, 0, 0}, {"cow", 10, 0, 0.2, 0, 0}, {"vex", 14, 4, 0.7, 0, 0}};
        EntityType.f_20532_.m_20680_(); // the types are registered first
        for (Object[] r : rows) {
            AttributeSupplier s = new AttributeSupplier().with(Attributes.f_22276_, ((Number) r[1]).doubleValue()).with(Attributes.f_22279_, (Double) r[3])
                    .with(Attributes.f_22284_, ((Number) r[4]).doubleValue()).with(Attributes.f_22278_, ((Number) r[5]).doubleValue()).with(Attributes.f_22285_, 0.0);
            if (((Number) r[2]).intValue() > 0) s.with(Attributes.f_22281_, ((Number) r[2]).doubleValue());
            if (r[0].equals("player")) s.with(Attributes.f_22283_, 4.0);
            SUPPLIERS.put(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", (String) r[0])), s);
        }
    }

    /**
     * Only the twenty listed types get a supplier, so this returns false for any other living
     * type, such as pig or squid, whereas vanilla registers a supplier for every living entity
     * type.
     */
    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static AttributeSupplier m_22297_(EntityType<?> type) { return SUPPLIERS.get(type); }
}
