// Stand-in for Palladium's PowerManager.
package net.threetag.palladium.power;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;

public class PowerManager {
    private static final PowerManager INSTANCE = new PowerManager();

    public static PowerManager getInstance() { return INSTANCE; }

    /** Reads the powers from data/<namespace>/palladium/powers. */
    public void reload(ResourceManager data) {}
    private static final Map<LivingEntity, PowerHandler> HANDLERS = new WeakHashMap<>();

    public static Optional<PowerHandler> getPowerHandler(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.of(HANDLERS.computeIfAbsent(entity, PowerHandler::new));
    }
}
