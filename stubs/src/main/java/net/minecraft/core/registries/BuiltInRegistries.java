// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    public static final Registry<Block> f_256975_ = make(Registries.f_256747_, "air");
    public static final Registry<Item> f_257033_ = make(Registries.f_256913_, "air");
    public static final Registry<EntityType<?>> f_256780_ = make(Registries.f_256939_, "pig");
    public static final Registry<SoundEvent> f_256894_ = make(ResourceKey.m_135788_(new ResourceLocation("sound_event")), null);
    public static final Registry<MobEffect> f_256974_ = make(ResourceKey.m_135788_(new ResourceLocation("mob_effect")), null);
    /**
     * Minecraft keeps damage types only in data-driven registries, not among its built-in ones.
     */
    public static final Registry<DamageType> DAMAGE_TYPE = make(Registries.f_268580_, null);
    static { DAMAGE_TYPE.dataDriven = id -> DAMAGE_TYPE.register(id, new DamageType(id.m_135815_())); }
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.f_279569_, null);
    public static final Registry<ParticleType<?>> f_257034_ = make(ResourceKey.m_135788_(new ResourceLocation("particle_type")), null);

    private static <T> Registry<T> make(ResourceKey<? extends Registry<T>> key, String defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
        ALL.put(key, registry);
        return registry;
    }
}
