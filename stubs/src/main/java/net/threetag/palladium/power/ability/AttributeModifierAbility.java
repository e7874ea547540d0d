// Stand-in for Palladium's AttributeModifierAbility: while enabled, the entity's attribute carries the modifier (uuid, amount, operation); turned off, it is taken away.
package net.threetag.palladium.power.ability;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

public class AttributeModifierAbility extends Ability {
    public static final PalladiumProperty<String> ATTRIBUTE = new StringProperty("attribute");
    public static final PalladiumProperty<Float> AMOUNT = new FloatProperty("amount");
    public static final PalladiumProperty<Integer> OPERATION = new IntegerProperty("operation");
    public static final PalladiumProperty<String> MODIFIER_ID = new StringProperty("uuid");
    /** The attributes that power JSONs name, by id. */
    private static final Map<String, Attribute> ATTRIBUTES = Map.of("minecraft:generic.movement_speed", Attributes.f_22279_);

    public AttributeModifierAbility() {
        withProperty(ATTRIBUTE, "minecraft:generic.movement_speed").withProperty(AMOUNT, 0F).withProperty(OPERATION, 0).withProperty(MODIFIER_ID, "");
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled) return;
        // Only movement speed resolves through this stub's table, so any other attribute id looks
        // up null; Palladium takes any attribute from the game's registry.
        AttributeInstance attribute = entity.m_21051_(ATTRIBUTES.get(entry.getProperty(ATTRIBUTE)));
        UUID id = UUID.fromString(entry.getProperty(MODIFIER_ID));
        if (attribute.m_22111_(id) == null) attribute.m_22118_(new AttributeModifier(id, entry.getConfiguration().getId(),
                entry.getProperty(AMOUNT), AttributeModifier.Operation.values()[entry.getProperty(OPERATION)]));
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        entity.m_21051_(ATTRIBUTES.get(entry.getProperty(ATTRIBUTE))).m_22120_(UUID.fromString(entry.getProperty(MODIFIER_ID)));
    }
}
