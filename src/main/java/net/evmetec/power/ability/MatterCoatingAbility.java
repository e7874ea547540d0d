/*
 * Keeps five attribute modifiers on an entity in step with the matter it has absorbed. Each tick,
 * the ability takes the blocks from EvmetecProperties and turns each into stats with
 * EvmetecMaterial. It fuses those stats with the configured falloff, scales them by the
 * multipliers and raises some when MatterMastery says the entity becomes the material. apply then
 * writes the results as modifiers under fixed ids. When the ability is disabled, and on its last
 * tick, removeAll clears the same five ids.
 */
package net.evmetec.power.ability;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.MaterialStats;
import net.evmetec.material.EvmetecMaterial;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Your absorbed matter in constant effect: armor, toughness, damage, knockback resistance
 * and speed taken from the fused stats of your absorbed blocks (see {@link MaterialStats}).
 */
public class MatterCoatingAbility extends Ability {

    /**
     * Every multiplier scales a fused stat before the mastery bonus and the clamps below; the
     * speed multiplier scales the penalty before the -0.5 floor.
     */
    public static final PalladiumProperty<Float> ARMOR_MULTIPLIER = new FloatProperty("armor_multiplier").configurable("Multiplies the armor bonus");
    public static final PalladiumProperty<Float> TOUGHNESS_MULTIPLIER = new FloatProperty("toughness_multiplier").configurable("Multiplies the armor toughness bonus");
    public static final PalladiumProperty<Float> DAMAGE_MULTIPLIER = new FloatProperty("damage_multiplier").configurable("Multiplies the attack damage bonus");
    public static final PalladiumProperty<Float> KNOCKBACK_MULTIPLIER = new FloatProperty("knockback_resistance_multiplier").configurable("Multiplies the knockback resistance bonus");
    public static final PalladiumProperty<Float> SPEED_MULTIPLIER = new FloatProperty("speed_multiplier").configurable("Multiplies the movement speed penalty");
    /**
     * Passed straight to MaterialStats.fuse as its falloff argument.
     */
    public static final PalladiumProperty<Float> FUSION_FALLOFF = new FloatProperty("fusion_falloff").configurable("How much each extra fused material adds: the strongest counts 100%, the next this much, the next this squared, ...");

    /**
     * Fixed ids let apply find the modifier it added on earlier ticks and replace it, so the bonus
     * never stacks from tick to tick.
     */
    private static final UUID ARMOR_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0001");
    private static final UUID TOUGHNESS_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0002");
    private static final UUID DAMAGE_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0003");
    private static final UUID KNOCKBACK_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0004");
    private static final UUID SPEED_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0005");

    /**
     * Defaults leave every stat unscaled, set the falloff to 0.5 and hide the ability from both
     * the GUI and the bar.
     */
    public MatterCoatingAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42469_));
        this.withProperty(HIDDEN_IN_GUI, true);
        this.withProperty(HIDDEN_IN_BAR, true);
        this.withProperty(ARMOR_MULTIPLIER, 1F);
        this.withProperty(TOUGHNESS_MULTIPLIER, 1F);
        this.withProperty(DAMAGE_MULTIPLIER, 1F);
        this.withProperty(KNOCKBACK_MULTIPLIER, 1F);
        this.withProperty(SPEED_MULTIPLIER, 1F);
        this.withProperty(FUSION_FALLOFF, 0.5F);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Does nothing when this level flag is set; lastTick tests the same flag, so modifiers are
        // added and removed on the same side.
        if (entity.m_9236_().f_46443_) return;

        // Turning the ability off strips all five modifiers at once rather than waiting for
        // lastTick.
        if (!enabled) {
            removeAll(entity);
            return;
        }

        List<Block> materials = EvmetecProperties.getBlocks(entity);
        MaterialStats fused = MaterialStats.fuse(materials.stream().map(EvmetecMaterial::statsFor).toList(), entry.getProperty(FUSION_FALLOFF));

        // Mastery: becoming the material is better than just wearing it.
        boolean becoming = !materials.isEmpty() && MatterMastery.becomesMaterial(entity);

        // Damage is not boosted by mastery, so it is computed inline at its apply call.
        double armor = fused.armor() * entry.getProperty(ARMOR_MULTIPLIER);
        double toughness = fused.toughness() * entry.getProperty(TOUGHNESS_MULTIPLIER);
        double knockback = fused.knockbackResistance() * entry.getProperty(KNOCKBACK_MULTIPLIER);
        if (becoming) {
            armor *= MatterMastery.ARMOR_BONUS;
            // The flat part is added after scaling, so mastery gives some toughness even when the
            // fused toughness is zero.
            toughness = toughness * MatterMastery.TOUGHNESS_BONUS + MatterMastery.TOUGHNESS_FLAT;
            // Grows with the count of absorbed blocks: with 4 blocks, 0.03 × 4 = 0.12 is added.
            knockback += 0.03 * materials.size();
        }

        apply(entity, Attributes.f_22284_, ARMOR_ID, "Evmetec armor", armor, AttributeModifier.Operation.ADDITION);
        apply(entity, Attributes.f_22285_, TOUGHNESS_ID, "Evmetec toughness", toughness, AttributeModifier.Operation.ADDITION);
        apply(entity, Attributes.f_22281_, DAMAGE_ID, "Evmetec damage", fused.damage() * entry.getProperty(DAMAGE_MULTIPLIER), AttributeModifier.Operation.ADDITION);
        // Capped at 1.0; the cap applies after the mastery bonus, so extra blocks stop helping
        // once it is reached.
        apply(entity, Attributes.f_22278_, KNOCKBACK_ID, "Evmetec knockback resistance", Math.min(1.0, knockback), AttributeModifier.Operation.ADDITION);
        // Floored at -0.5 and applied as MULTIPLY_TOTAL, so fused speed -0.3 with multiplier 2
        // gives -0.6, stored as -0.5, which at most halves the final speed.
        apply(entity, Attributes.f_22279_, SPEED_ID, "Evmetec weight", Math.max(-0.5, fused.speed() * entry.getProperty(SPEED_MULTIPLIER)), AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!entity.m_9236_().f_46443_) removeAll(entity);
    }

    /**
     * Rewrites one modifier only when its amount changed by 1.0E-4 or more. Amounts closer to zero
     * than that leave no modifier at all. An entity without the attribute is skipped.
     */
    private static void apply(LivingEntity entity, Attribute attribute, UUID id, String name, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(id);
        // Skipping an unchanged amount keeps the remove-and-add from happening on every tick.
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 1.0E-4) return;
        // Removal comes before adding because the new modifier reuses the same id.
        if (existing != null) instance.m_22120_(id);
        if (Math.abs(amount) > 1.0E-4) {
            instance.m_22118_(new AttributeModifier(id, name, amount, operation));
        }
    }

    private static void removeAll(LivingEntity entity) {
        remove(entity, Attributes.f_22284_, ARMOR_ID);
        remove(entity, Attributes.f_22285_, TOUGHNESS_ID);
        remove(entity, Attributes.f_22281_, DAMAGE_ID);
        remove(entity, Attributes.f_22278_, KNOCKBACK_ID);
        remove(entity, Attributes.f_22279_, SPEED_ID);
    }

    private static void remove(LivingEntity entity, Attribute attribute, UUID id) {
        AttributeInstance instance = entity.m_21051_(attribute);
        // Only removes what is present, so calling this on an entity that never had the modifiers
        // does nothing.
        if (instance != null && instance.m_22111_(id) != null) instance.m_22120_(id);
    }

    @Override
    public String getDocumentationDescription() {
        return "Gives armor, toughness, damage, knockback resistance and weight based on the " +
                "matter you're coated in. Tagged blocks (evmetec:tier/<name>) use tuned stats; " +
                "anything else is scaled from its hardness.";
    }
}
