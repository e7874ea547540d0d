// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import java.util.List;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    /**
     * Many mob types get a plain Mob here, without the behaviour of their own classes in
     * Minecraft.
     */
    public static final EntityType<Mob> f_20551_ = vanilla("blaze", Mob::new, 0.6F, 1.8F);
    public static final EntityType<Mob> f_20554_ = vanilla("cave_spider", Mob::new, 0.7F, 0.5F);
    public static final EntityType<Mob> f_20453_ = vanilla("ghast", Mob::new, 4.0F, 4.0F);
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<Mob> f_20520_ = vanilla("sheep", Mob::new, 0.9F, 1.3F);
    public static final EntityType<Mob> f_20479_ = vanilla("spider", Mob::new, 1.4F, 0.9F);
    public static final EntityType<Player> f_20532_ = vanilla("player", null, 0.6F, 1.8F);
    public static final EntityType<Entity> f_268573_ = vanilla("block_display", Entity::new, 0.0F, 0.0F);
    /**
     * Types given a null factory create nothing in this stub, from evoker fangs to snowball,
     * whereas Minecraft builds those entities; only player creates nothing there too.
     */
    public static final EntityType<EvokerFangs> f_20569_ = vanilla("evoker_fangs", null, 0.5F, 0.8F);
    public static final EntityType<ExperienceOrb> f_20570_ = vanilla("experience_orb", null, 0.5F, 0.5F);
    public static final EntityType<LargeFireball> f_20463_ = vanilla("fireball", null, 1.0F, 1.0F);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", null, 0.25F, 0.25F);
    public static final EntityType<ThrownPotion> f_20486_ = vanilla("potion", null, 0.25F, 0.25F);
    public static final EntityType<ShulkerBullet> f_20522_ = vanilla("shulker_bullet", null, 0.3125F, 0.3125F);
    public static final EntityType<SmallFireball> f_20527_ = vanilla("small_fireball", null, 0.3125F, 0.3125F);
    public static final EntityType<Snowball> f_20477_ = vanilla("snowball", null, 0.25F, 0.25F);

    static { // the mobs the DNA jobs absorb, by vanilla id (looked up through the registry)
        vanilla("creeper", Creeper::new, 0.6F, 1.7F); vanilla("zombie", Mob::new, 0.6F, 1.95F); vanilla("skeleton", Mob::new, 0.6F, 1.99F);
        vanilla("enderman", EnderMan::new, 0.6F, 2.9F); vanilla("iron_golem", IronGolem::new, 1.4F, 2.7F); vanilla("slime", Slime::new, 2.04F, 2.04F);
        vanilla("warden", Warden::new, 0.9F, 2.9F); vanilla("snow_golem", Mob::new, 0.7F, 1.9F); vanilla("witch", Mob::new, 0.6F, 1.95F);
        vanilla("evoker", Mob::new, 0.6F, 1.95F); vanilla("shulker", Mob::new, 1.0F, 1.0F); vanilla("goat", Mob::new, 0.9F, 1.3F);
        vanilla("cow", Mob::new, 0.9F, 1.4F); vanilla("vex", Mob::new, 0.4F, 0.8F);
        // Palladium's custom projectile, which the mutant's shots spawn by id
        BuiltInRegistries.f_256780_.register(new ResourceLocation("palladium", "custom_projectile"), new EntityType<>(net.threetag.palladium.entity.CustomProjectile::new, EntityDimensions.m_20395_(0.25F, 0.25F), "palladium:custom_projectile"));
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String key) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.descriptionId = "entity." + key.replace(':', '.');
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float width, float height) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", name), new EntityType<>(factory, EntityDimensions.m_20395_(width, height), "minecraft:" + name));
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public EntityDimensions m_20680_() { return dimensions; }
    public Component m_20676_() { return Component.m_237115_(descriptionId); }
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return BuiltInRegistries.f_256780_.tags.getOrDefault(tag, List.of()).contains(this); }

    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> then) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(ResourceLocation.m_135820_(tag.m_128461_("id"))).orElse(null);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) return null;
        entity.m_20258_(tag);
        // Passengers in the tag are not loaded, unlike Minecraft, which loads them recursively and
        // mounts them.
        return then.apply(entity);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * Category, tracking range and update interval are dropped, so only factory and size reach
         * the type, whereas Minecraft keeps them all.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String key) { return new EntityType<>(factory, dimensions, key); }
    }
}
