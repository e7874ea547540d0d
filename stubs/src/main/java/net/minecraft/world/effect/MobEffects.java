// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect f_19591_ = reg("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19593_ = reg("dolphins_grace", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19595_ = reg("hero_of_the_village", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19596_ = reg("speed", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19597_ = reg("slowness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19598_ = reg("haste", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19600_ = reg("strength", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19603_ = reg("jump_boost", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19604_ = reg("nausea", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19607_ = reg("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19608_ = reg("water_breathing", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19609_ = reg("invisibility", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19611_ = reg("night_vision", MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19612_ = reg("hunger", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = reg("weakness", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19614_ = reg("poison", MobEffectCategory.HARMFUL);
    public static final MobEffect f_19615_ = reg("wither", MobEffectCategory.HARMFUL);

    /**
     * Every effect gets colour 0 and no attribute modifiers, unlike Minecraft, where each has its
     * own colour and speed, slowness, strength and weakness change attributes.
     */
    private static MobEffect reg(String id, MobEffectCategory category) { return BuiltInRegistries.f_256974_.register(new ResourceLocation("minecraft", id), new MobEffect(category, 0)); }
}
