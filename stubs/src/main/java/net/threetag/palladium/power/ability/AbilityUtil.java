// Stand-in for Palladium's AbilityUtil.
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;

public class AbilityUtil {
    public static AbilityInstance getInstance(LivingEntity entity, ResourceLocation powerId, String abilityKey) {
        return PowerManager.getPowerHandler(entity).map(h -> {
            IPowerHolder holder = h.getPowerHolders().get(powerId);
            return holder == null ? null : holder.getAbilities().get(abilityKey);
        }).orElse(null);
    }

    public static boolean isEnabled(LivingEntity entity, ResourceLocation powerId, String abilityKey) {
        AbilityInstance instance = getInstance(entity, powerId, abilityKey);
        return instance != null && instance.isEnabled();
    }
}
