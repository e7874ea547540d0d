/*
 * Registers fourteen condition serializers under the "evmetec" namespace, so JSON selects them as
 * evmetec:<name>, for example evmetec:can_form. Each RegistrySupplier is also what the matching
 * Condition returns from getSerializer, which ties a built condition back to the serializer that
 * reads its JSON.
 */
package net.evmetec.condition;

import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class ConditionSerializers {

    /**
     * Every entry below goes through this one register, so its namespace applies to all fourteen
     * names.
     */
    public static final DeferredRegister<ConditionSerializer> CONDITION_SERIALIZERS = DeferredRegister.create("evmetec", ConditionSerializer.REGISTRY);

    /**
     * The registered name is the key JSON uses to pick this serializer, so renaming it breaks data
     * that refers to the old name.
     */
    public static final RegistrySupplier<ConditionSerializer> ABSORBED_MATERIAL = CONDITION_SERIALIZERS.register("absorbed_material", AbsorbedMaterialCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> CAN_FORM = CONDITION_SERIALIZERS.register("can_form", CanFormCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> ABSORB_MODE = CONDITION_SERIALIZERS.register("absorb_mode", AbsorbModeCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> ALIEN_FORM = CONDITION_SERIALIZERS.register("alien_form", AlienFormCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> ALIEN_UNLOCKED = CONDITION_SERIALIZERS.register("alien_unlocked", AlienUnlockedCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> MUTANT_TRANSFORM = CONDITION_SERIALIZERS.register("mutant_transform", MutantTransformCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> MUTANT_MOVE = CONDITION_SERIALIZERS.register("mutant_move", MutantMoveCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> RIGHT_CLICK_HALF = CONDITION_SERIALIZERS.register("right_click_half", RightClickHalfCondition.Serializer::new);
    /**
     * HalfMoveCondition gets two entries with separate serializers. The condition picks between
     * them from its pulse flag, so toggles and pulses each report the serializer they were read
     * by.
     */
    public static final RegistrySupplier<ConditionSerializer> HALF_TOGGLE = CONDITION_SERIALIZERS.register("half_toggle", HalfMoveCondition.ToggleSerializer::new);
    public static final RegistrySupplier<ConditionSerializer> HALF_PULSE = CONDITION_SERIALIZERS.register("half_pulse", HalfMoveCondition.PulseSerializer::new);
    public static final RegistrySupplier<ConditionSerializer> MUTANT_TOGGLE = CONDITION_SERIALIZERS.register("mutant_toggle", MutantToggleCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> MASTERY = CONDITION_SERIALIZERS.register("mastery", MasteryCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> TARGET_ALLOWED = CONDITION_SERIALIZERS.register("target_allowed", TargetAllowedCondition.Serializer::new);
    public static final RegistrySupplier<ConditionSerializer> HAS_DNA = CONDITION_SERIALIZERS.register("has_dna", HasDnaCondition.Serializer::new);
}
