/*
 * Creates one deferred register bound to the "evmetec" namespace and Palladium's ability registry,
 * then registers every ability type the mod offers, each under a lowercase id and built through
 * its class's no-argument constructor reference. The public RegistrySupplier fields are the
 * handles other code uses to reach a registered ability. Registration order follows the field
 * order, because static fields initialise top to bottom once the class loads.
 */
package net.evmetec.power.ability;

import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

/**
 * Evmetec's registered abilities.
 */
public class Abilities {

    /**
     * Every id registered below is combined with this namespace, so "matter_absorption" becomes
     * the key evmetec:matter_absorption.
     */
    public static final DeferredRegister<Ability> ABILITIES = DeferredRegister.create("evmetec", Ability.REGISTRY);

    /**
     * Passing a constructor reference instead of an instance lets the register decide when the
     * ability object is created.
     */
    public static final RegistrySupplier<Ability> MATTER_ABSORPTION = ABILITIES.register("matter_absorption", MatterAbsorptionAbility::new);
    public static final RegistrySupplier<Ability> RELEASE_MATTER = ABILITIES.register("release_matter", ReleaseMatterAbility::new);
    public static final RegistrySupplier<Ability> ALIEN_FORM = ABILITIES.register("alien_form", AlienFormAbility::new);

    /**
     * Each id must stay unique within this register, because the key it forms identifies the
     * ability.
     */
    public static final RegistrySupplier<Ability> MATTER_COATING = ABILITIES.register("matter_coating", MatterCoatingAbility::new);
    public static final RegistrySupplier<Ability> MATTER_FORM = ABILITIES.register("matter_form", MatterFormAbility::new);
    public static final RegistrySupplier<Ability> MATTER_WEAPON = ABILITIES.register("matter_weapon", MatterWeaponAbility::new);
    public static final RegistrySupplier<Ability> MATTER_TRAITS = ABILITIES.register("matter_traits", MatterTraitsAbility::new);
    public static final RegistrySupplier<Ability> MATTER_POWER = ABILITIES.register("matter_power", MatterPowerAbility::new);
    public static final RegistrySupplier<Ability> MOB_MUTANT_POWER = ABILITIES.register("mob_mutant_power", MobMutantPowerAbility::new);
    public static final RegistrySupplier<Ability> REVERT_FORM = ABILITIES.register("revert_form", RevertFormAbility::new);

    /**
     * Stored like the others; a field name that differs from the id would not change the
     * registered key, which comes from the string alone.
     */
    public static final RegistrySupplier<Ability> HALF_RIGHT_CLICK = ABILITIES.register("half_right_click", HalfRightClickAbility::new);

    public static final RegistrySupplier<Ability> GLASS_INVISIBILITY = ABILITIES.register("glass_invisibility", GlassInvisibilityAbility::new);
    public static final RegistrySupplier<Ability> MATTER_WALL = ABILITIES.register("matter_wall", MatterWallAbility::new);

    public static final RegistrySupplier<Ability> ABSORB_TARGET = ABILITIES.register("absorb_target", AbsorbTargetAbility::new);

    /**
     * Every remaining entry follows the same pattern, so adding an ability takes one more line
     * here and a class with a no-argument constructor.
     */
    public static final RegistrySupplier<Ability> DNA_ABSORPTION = ABILITIES.register("dna_absorption", DnaAbsorptionAbility::new);
    public static final RegistrySupplier<Ability> DNA_POWER = ABILITIES.register("dna_power", DnaPowerAbility::new);
    public static final RegistrySupplier<Ability> ABSORB_MODE = ABILITIES.register("absorb_mode", AbsorbModeAbility::new);
    public static final RegistrySupplier<Ability> ENERGY_POWER = ABILITIES.register("energy_power", EnergyPowerAbility::new);
    public static final RegistrySupplier<Ability> MUTANT_TOGGLE = ABILITIES.register("mutant_toggle", MutantToggleAbility::new);
    public static final RegistrySupplier<Ability> MUTANT_SHOT = ABILITIES.register("mutant_shot", MutantShotAbility::new);
    public static final RegistrySupplier<Ability> PURGE_DNA = ABILITIES.register("purge_dna", PurgeDnaAbility::new);
    /**
     * Renaming any id string changes its registry key, so data that names the old key would no
     * longer find it.
     */
    public static final RegistrySupplier<Ability> ALIEN_MIMIC = ABILITIES.register("alien_mimic", AlienMimicAbility::new);
}
