/*
 * Finds the entity's power holders whose power id matches the given id, and marks every ability
 * that registers the BOUGHT property as bought. Any Throwable disables the routine for the rest of
 * the run through a static flag.
 */
package net.evmetec.alien;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.EvmetecMod;
import net.threetag.palladium.condition.BuyableCondition;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.AbilityInstance;

/** Marks the buyable abilities of an alien's power as bought. */
public class AlienPowerPatcher {

    /**
     * Once set, every later call returns at once for all entities, and nothing resets it.
     */
    private static boolean failed;

    public static void unlockFor(LivingEntity player, ResourceLocation powerId) {
        if (failed) return;
        try {
            PowerManager.getPowerHandler(player).ifPresent(handler -> {
                for (IPowerHolder holder : handler.getPowerHolders().values()) {
                    if (!holder.getPower().getId().equals(powerId)) continue;
                    for (AbilityInstance instance : holder.getAbilities().values()) {
                        // Abilities without the BOUGHT property are skipped, and only values not
                        // already true are rewritten.
                        if (instance.getPropertyManager().isRegistered(BuyableCondition.BOUGHT)
                                && !Boolean.TRUE.equals(instance.getProperty(BuyableCondition.BOUGHT))) {
                            instance.setUniqueProperty(BuyableCondition.BOUGHT, true);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Because the flag stops later calls, this warning is logged at most once.
            failed = true;
            EvmetecMod.LOGGER.warn("Couldn't unlock the alien's abilities", e);
        }
    }
}
