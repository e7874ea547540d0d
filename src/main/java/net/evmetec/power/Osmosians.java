package net.evmetec.power;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.SuperpowerUtil;

public class Osmosians {
    // weak keys so dead entities never accumulate
    private static final Map<Entity, Long> LAST_SEEN =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Records the entity as an Evmetec at the current game time. */
    public static void mark(Entity entity) {
        LAST_SEEN.put(entity, entity.m_9236_().m_46467_());
    }

    /** Forget an entity immediately. */
    public static void unmark(Entity entity) {
        LAST_SEEN.remove(entity);
    }

    /**
     * True if the entity is currently marked, or holds the evmetec superpower
     * in Palladium. Any error from the power lookup counts as no power.
     */
    public static boolean hasPower(Entity entity) {
        if (is(entity)) return true;
        try {
            return entity instanceof LivingEntity living
                    && SuperpowerUtil.hasSuperpower(living,
                            new ResourceLocation("evmetec", "evmetec"));
        } catch (Exception ignored) {
            return false;
        }
    }

    /** True if the entity was marked within the last 5 game ticks. */
    public static boolean is(Entity entity) {
        Long last = LAST_SEEN.get(entity);
        return last != null && Math.abs(entity.m_9236_().m_46467_() - last) <= 5;
    }
}
