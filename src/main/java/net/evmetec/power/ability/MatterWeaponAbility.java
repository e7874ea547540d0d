/*
 * Keeps attack modifiers on the server in step with the entity's current matter form. Each tick it
 * drops a form that is disabled or no longer allowed for the arm's block. It then updates the hand
 * lock for players. Next it sets attack damage from material damage times form factor times the
 * configured multiplier, plus an attack-speed multiplier from the form. With no form or no arm
 * block, and on the last tick, it strips its modifiers through the same apply helper.
 */
package net.evmetec.power.ability;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.evmetec.form.HandLock;
import net.evmetec.form.MatterForm;
import net.evmetec.material.EvmetecMaterial;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * The hand-forms, active while the arm is coated: damage and attack speed per
 * form, scaled by the arm's material.
 */
public class MatterWeaponAbility extends Ability {

    /**
     * Defaults to 1.0 in the constructor and scales only the damage modifier, not attack speed.
     */
    public static final PalladiumProperty<Float> DAMAGE_MULTIPLIER = new FloatProperty("damage_multiplier")
        .configurable("Multiplies the extra damage weapon forms give");

    /**
     * Fixed ids let apply find and replace the same modifier each tick instead of stacking a new
     * one.
     */
    private static final UUID DAMAGE_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0101");
    private static final UUID SPEED_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0102");
    private static final UUID MINING_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0103");

    public MatterWeaponAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42383_));
        this.withProperty(HIDDEN_IN_GUI, true);
        this.withProperty(HIDDEN_IN_BAR, true);
        this.withProperty(DAMAGE_MULTIPLIER, 1.0F);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Attributes are changed only on the server side, matching the same check in lastTick.
        if (entity.m_9236_().f_46443_) return;
        Block arm = EvmetecProperties.getArmMaterial(entity);
        MatterForm form = EvmetecProperties.getForm(entity);

        // A form needs its arm to still hold matter and still be allowed.
        if (form != MatterForm.NONE && (!enabled || !form.canForm(arm))) {
            // Storing NONE here lets the checks below release the hand lock and strip modifiers in
            // this same tick.
            EvmetecProperties.setForm(entity, form = MatterForm.NONE);
        }
        if (entity instanceof ServerPlayer sp) {
            // The lock holds only while a form is active and the arm has a block.
            HandLock.tick(sp, form != MatterForm.NONE && arm != null);
        }
        if (form == MatterForm.NONE || arm == null) {
            removeAll(entity);
            return;
        }

        // Example: material damage 4, form factor 1.5 and multiplier 1.0 give an added 6 attack
        // damage.
        double damage = EvmetecMaterial.statsFor(arm).damage()
            * form.getDamageFactor() * entry.getProperty(DAMAGE_MULTIPLIER);
        apply(entity, Attributes.f_22281_, DAMAGE_ID, "Evmetec weapon damage",
            damage, AttributeModifier.Operation.ADDITION);
        // Attack speed multiplies the total.
        apply(entity, Attributes.f_22283_, SPEED_ID, "Evmetec weapon speed",
            form.getAttackSpeed(), AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // When the ability ends, modifiers are stripped and the player's hand lock is released.
        if (!entity.m_9236_().f_46443_) removeAll(entity);
        if (entity instanceof ServerPlayer sp) {
            HandLock.tick(sp, false);
        }
    }

    private static void apply(LivingEntity entity, Attribute attribute,
                              UUID id, String name, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(id);
        // An unchanged amount, within 1.0E-4, leaves the modifier alone so steady ticks do no
        // work.
        if (existing != null && Math.abs(existing.m_22218_() - amount) < 1.0E-4) return;
        // Modifiers are replaced by removing the old one and adding a new one. An amount of about
        // zero is removed and not re-added, which is how removeAll clears.
        if (existing != null) instance.m_22120_(id);
        if (Math.abs(amount) > 1.0E-4) instance.m_22118_(new AttributeModifier(id, name, amount, op));
    }

    /**
     * Passing zero clears damage, speed and destroy-speed modifiers under their fixed ids; missing
     * ones are skipped.
     */
    private static void removeAll(LivingEntity entity) {
        apply(entity, Attributes.f_22281_, DAMAGE_ID, "", 0, AttributeModifier.Operation.ADDITION);
        apply(entity, Attributes.f_22283_, SPEED_ID, "", 0, AttributeModifier.Operation.MULTIPLY_TOTAL);
        apply(entity, PalladiumAttributes.DESTROY_SPEED.get(), MINING_ID, "", 0, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public String getDocumentationDescription() {
        return "Gives damage and attack speed for the current Evmetec weapon form, scaled by the arm's material.";
    }
}
