package net.evmetec.form;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The shapes an arm of absorbed matter can take. A block can take a form if
 * it is in the form's block tag or, for forms with a non-negative minimum,
 * if it is at least that hard.
 */
public enum MatterForm {
    NONE     ("none",     -1f,   0.0f,  0.0f,  null),
    MACE     ("mace",     0f,    0.6f,  -0.6f, null),
    HAMMER   ("hammer",   1.5f,  1.0f,  -0.75f, null),
    BLADE    ("blade",    -1f,   0.8f,  -0.55f, null),
    PICKAXE  ("pickaxe",  1.5f,  0.3f,  -0.7f, BlockTags.f_144282_),
    SHOVEL   ("shovel",   0f,    0.2f,  -0.75f, BlockTags.f_144283_),
    AXE      ("axe",      1.5f,  0.9f,  -0.78f, BlockTags.f_144280_),
    WRENCH   ("wrench",   1.5f,  0.4f,  -0.6f, null);

    private static final MatterForm[] VALUES = values();

    private final String key;
    /** lowest arm-material hardness that takes this form; negative: only tagged blocks do */
    private final float minHardness;
    private final float damageFactor;
    private final float attackSpeed;
    /** blocks this form mines as a tool, or null */
    @Nullable
    private final TagKey<Block> mineable;
    /** blocks that take this form regardless of hardness */
    private final TagKey<Block> tag;

    MatterForm(String key, float minHardness, float damageFactor, float attackSpeed,
               @Nullable TagKey<Block> mineable) {
        this.key = key;
        this.minHardness = minHardness;
        this.damageFactor = damageFactor;
        this.attackSpeed = attackSpeed;
        this.mineable = mineable;
        this.tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("evmetec", "forms/" + key));
    }

    public String getKey() { return key; }

    public float getDamageFactor() { return damageFactor; }

    public float getAttackSpeed() { return attackSpeed; }

    @Nullable
    public TagKey<Block> getMineable() { return mineable; }

    public String getTranslationKey() { return "form.evmetec." + key; }

    public boolean canForm(@Nullable Block armMaterial) {
        if (this == NONE) return true;
        if (this == WRENCH && !WrenchForm.available()) return false;
        if (armMaterial == null) return false;
        if (armMaterial.m_49966_().m_204336_(tag)) return true;
        return minHardness >= 0f && armMaterial.m_155943_() >= minHardness;
    }

    public static MatterForm byKey(@Nullable String key) {
        if (key == null) return NONE;
        for (MatterForm f : VALUES) if (f.key.equalsIgnoreCase(key)) return f;
        return NONE;
    }
}
