/*
 * Lists the DNA powers a mob type can grant, each with a key, a list of mob effects and a
 * cooldown. It maps entity types to powers through tags named evmetec:dna/<key>. of walks the
 * powers in declaration order and returns the first whose tag holds the type, falling back to
 * GENERIC, which has no tag. A cooldown above zero marks a power as having an active ability.
 */
package net.evmetec.dna;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public enum DnaPower {
    /**
     * Constants built without a cooldown argument get 0 and so have no active, whereas CREEPER has
     * 200 and ENDER has 60. Declaration order also decides which power wins when a type sits in
     * several tags.
     */
    SPIDER("spider", List.of(MobEffects.f_19611_)),
    VENOMOUS("venomous", List.of()),
    CREEPER("creeper", List.of(), 200),
    ENDER("ender", List.of(), 60),
    BLAZE("blaze", List.of(MobEffects.f_19607_), 60),
    GHAST("ghast", List.of(MobEffects.f_19591_), 120),
    ARCHER("archer", List.of()),
    CROSSBOWMAN("crossbowman", List.of()),
    WITHERING("withering", List.of(MobEffects.f_19607_)),
    ZOMBIE("zombie", List.of()),
    HUSK("husk", List.of()),
    AQUATIC("aquatic", List.of(MobEffects.f_19608_, MobEffects.f_19593_)),
    GUARDIAN("guardian", List.of(MobEffects.f_19608_)),
    GOLEM("golem", List.of()),
    SNOW("snow", List.of(), 40),
    SLIME("slime", List.of(MobEffects.f_19603_)),
    MAGMA("magma", List.of(MobEffects.f_19603_, MobEffects.f_19607_)),
    FLYER("flyer", List.of()),
    NIGHT_FLYER("night_flyer", List.of(MobEffects.f_19611_)),
    LEAPER("leaper", List.of(MobEffects.f_19603_)),
    RAM("ram", List.of(), 80),
    SWIFT("swift", List.of(MobEffects.f_19596_)),
    FELINE("feline", List.of(MobEffects.f_19611_)),
    BEAST("beast", List.of(MobEffects.f_19600_)),
    COW("cow", List.of(), 600),
    WOOLLY("woolly", List.of()),
    WITCH("witch", List.of(), 60),
    EVOKER("evoker", List.of(), 100),
    SHULKER("shulker", List.of(), 60),
    VILLAGER("villager", List.of(MobEffects.f_19595_)),
    STRIDER("strider", List.of(MobEffects.f_19607_)),
    GENERIC("generic", List.of());

    /**
     * The array is cached once because values() returns a new array on every call, and of scans it
     * on each lookup.
     */
    private static final DnaPower[] VALUES = values();
    /**
     * This is the entity-type tag evmetec:dna_unabsorbable.
     */
    public static final TagKey<EntityType<?>> UNABSORBABLE = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("evmetec", "dna_unabsorbable"));

    private final String key;
    private final List<MobEffect> effects;
    private final int cooldown;
    @Nullable
    private final TagKey<EntityType<?>> tag;

    DnaPower(String key, List<MobEffect> effects) {
        this(key, effects, 0);
    }

    DnaPower(String key, List<MobEffect> effects, int cooldown) {
        this.key = key;
        this.effects = effects;
        this.cooldown = cooldown;
        // GENERIC gets no tag, so of reaches it only through its fallbacks; every other key
        // becomes evmetec:dna/<key>, so night_flyer maps to evmetec:dna/night_flyer.
        this.tag = key.equals("generic") ? null : TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("evmetec", "dna/" + key));
    }

    public String getKey() {
        return key;
    }

    public List<MobEffect> getEffects() {
        return effects;
    }

    public boolean hasActive() {
        return cooldown > 0;
    }

    public int getCooldown() {
        return cooldown;
    }

    public String getTranslationKey() {
        // SPIDER, for example, yields dna.evmetec.spider.
        return "dna.evmetec." + key;
    }

    public static DnaPower of(@Nullable EntityType<?> type) {
        // A null type and a type found in none of the tags both give GENERIC, so this never
        // returns null.
        if (type == null) {
            return GENERIC;
        }
        for (var power : VALUES) {
            // The first match in declaration order wins, so a type tagged both spider and venomous
            // resolves to SPIDER.
            if (power.tag != null && type.m_204039_(power.tag)) {
                return power;
            }
        }
        return GENERIC;
    }
}
