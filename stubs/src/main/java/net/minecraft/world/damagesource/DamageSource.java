// Stand-in for Minecraft's DamageSource.
package net.minecraft.world.damagesource;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * The fields are public here, whereas Minecraft keeps the type and both entities private.
 */
public class DamageSource {
    public final Holder<DamageType> type;
    public final Entity directEntity;
    public final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; }

    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type instanceof Holder.Reference<DamageType> ref && key.equals(ref.key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return BuiltInRegistries.DAMAGE_TYPE.tags.getOrDefault(tag, List.of()).contains(type.m_203334_()); }
}
