// Stand-in for Palladium's SuperpowerUtil: gives and takes an entity's superpowers (only powers that were loaded).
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
        PowerHandler handler = PowerManager.getPowerHandler(entity).orElse(null);
        if (handler == null || PowerManager.getInstance().getPower(id) == null || handler.getSuperpowerIds().contains(id)) return false;
        handler.getSuperpowerIds().add(id);
        handler.updateHolders();
        return true;
    }

    public static boolean removeSuperpower(LivingEntity entity, ResourceLocation id) {
        PowerHandler handler = PowerManager.getPowerHandler(entity).orElse(null);
        if (handler == null || !handler.getSuperpowerIds().remove(id)) return false;
        handler.updateHolders();
        return true;
    }
}
