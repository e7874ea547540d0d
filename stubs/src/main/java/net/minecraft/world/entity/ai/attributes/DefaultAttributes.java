// Stand-in for Minecraft's DefaultAttributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = Map.of(
            EntityType.f_20532_, living().with(Attributes.f_22281_, 1.0).with(Attributes.f_22279_, 0.1).with(Attributes.f_22283_, 4.0),
            EntityType.f_20551_, living().with(Attributes.f_22281_, 6.0).with(Attributes.f_22279_, 0.23),
            EntityType.f_20554_, living().with(Attributes.f_22276_, 12.0).with(Attributes.f_22281_, 2.0).with(Attributes.f_22279_, 0.3),
            EntityType.f_20453_, living().with(Attributes.f_22276_, 10.0),
            EntityType.f_20520_, living().with(Attributes.f_22276_, 8.0).with(Attributes.f_22279_, 0.23),
            EntityType.f_20479_, living().with(Attributes.f_22276_, 16.0).with(Attributes.f_22281_, 2.0).with(Attributes.f_22279_, 0.3));

    private static AttributeSupplier living() {
        return new AttributeSupplier().with(Attributes.f_22276_, 20.0).with(Attributes.f_22278_, 0.0).with(Attributes.f_22279_, 0.7)
                .with(Attributes.f_22284_, 0.0).with(Attributes.f_22285_, 0.0);
    }

    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static AttributeSupplier m_22297_(EntityType<?> type) { return SUPPLIERS.get(type); }
}
