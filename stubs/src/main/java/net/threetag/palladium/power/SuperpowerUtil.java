// Stand-in for Palladium's SuperpowerUtil.
package net.threetag.palladium.power;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SuperpowerUtil {
    public static List<ResourceLocation> getSuperpowerIds(LivingEntity entity) {
        return PowerManager.getPowerHandler(entity).map(PowerHandler::getSuperpowerIds).orElse(List.of());
    }

    public static boolean hasSuperpower(LivingEntity entity, ResourceLocation id) { return getSuperpowerIds(entity).contains(id); }

    public static boolean addSuperpower(LivingEntity entity, ResourceLocation id) {
        List<ResourceLocation> ids = getSuperpowerIds(entity);
        if (ids.contains(id)) return false;
        ids.add(id);
        return true;
    }

    public static boolean removeSuperpower(LivingEntity entity, ResourceLocation id) { return getSuperpowerIds(entity).remove(id); }
}
