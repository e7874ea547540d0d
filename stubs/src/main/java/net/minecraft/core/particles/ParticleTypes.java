// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only these types, without the codecs or limiter flags Minecraft gives each type.
 */
public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>());
    public static final ParticleType<ItemParticleOption> f_123752_ = register("item", new ParticleType<>());
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType());
    public static final SimpleParticleType f_123746_ = register("soul", new SimpleParticleType());
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType());
    public static final SimpleParticleType f_123748_ = register("happy_villager", new SimpleParticleType());
    public static final SimpleParticleType f_123755_ = register("large_smoke", new SimpleParticleType());
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType());
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType());
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType());
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType());
    public static final SimpleParticleType f_123765_ = register("squid_ink", new SimpleParticleType());
    public static final SimpleParticleType f_123766_ = register("sweep_attack", new SimpleParticleType());
    public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType());
    public static final SimpleParticleType f_123783_ = register("ash", new SimpleParticleType());
    public static final SimpleParticleType f_123792_ = register("angry_villager", new SimpleParticleType());
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType());
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType());
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType());
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType());
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType());

    private static <T extends ParticleType<?>> T register(String id, T type) { return BuiltInRegistries.f_257034_.register(new ResourceLocation(id), type); }
}
