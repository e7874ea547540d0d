/*
 * Refreshes player dimensions when the morph or the leg-derived body drop changes, and supplies
 * the sizes used while morphed. The tick listener builds a key from the morph type id and legDrop
 * and compares it with the last key stored for that side. On a change it refreshes at once and for
 * ten more ticks. dimensions and eyeHeight give the morph type's size and its cached eye height,
 * while legHeight and legDrop derive a body drop from the two leg parts.
 */
package net.evmetec.dna;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladiumcore.event.LivingEntityEvents;

import org.jetbrains.annotations.Nullable;

public class MorphSize {
    // Eye height per entity type, measured once from a throwaway entity.
    private static final Map<EntityType<?>, Float> EYES = new ConcurrentHashMap<>();

    // Last morph key per player on each side, and how many more ticks to keep
    // refreshing dimensions after the key changed.
    private static final Map<Entity, String> LAST_CLIENT = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Client and server ticks keep separate maps, so when both sides run in one process neither
     * side's key hides the other's change; weak keys let removed players drop out.
     */
    private static final Map<Entity, String> LAST_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Entity, Integer> SETTLE_CLIENT = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Entity, Integer> SETTLE_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    public static void init() {
        LivingEntityEvents.TICK.register(living -> {
            if (living instanceof Player player) {
                var type = morphType(player);
                // The key looks like "<type id>|6.0" or "|0.0"; because legDrop is part of it, a
                // leg change alone also triggers a refresh.
                var key = (type == null ? "" : BuiltInRegistries.f_256780_.m_7981_(type).toString()) + "|" + legDrop(player);
                var client = player.m_9236_().f_46443_;
                var last = client ? LAST_CLIENT : LAST_SERVER;
                var settle = client ? SETTLE_CLIENT : SETTLE_SERVER;
                var previous = last.put(player, key);
                // A player seen for the first time or a changed key refreshes now and sets the
                // count to 10.
                if (previous == null ? !key.isEmpty() : !previous.equals(key)) {
                    player.m_6210_();
                    settle.put(player, 10);
                } else {
                    var ticks = settle.get(player);
                    if (ticks != null) {
                        player.m_6210_();
                        // Counts from 10 down to 1, refreshing each tick, then stops, which gives
                        // ten refreshes after the change tick.
                        if (ticks <= 1) {
                            settle.remove(player);
                        } else {
                            settle.put(player, ticks - 1);
                        }
                    }
                }
            }
        });
    }

    @Nullable
    public static EntityType<?> morphType(Player player) {
        try {
            // Returns null when the player is not morphed or when the property lookup throws.
            return EvmetecProperties.isMorphed(player) ? EvmetecProperties.getDna(player) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    public static EntityDimensions dimensions(Player player, Pose pose) {
        // Sleeping and dying poses return null, as does an unmorphed player, and the caller then
        // uses its own size.
        if (pose == Pose.SLEEPING || pose == Pose.DYING) {
            return null;
        }
        var type = morphType(player);
        return type == null ? null : type.m_20680_();
    }

    // Leg length in 16-px units, scaled from the type's height and clamped to 3..12.
    public static float legHeight(EntityType<?> type) {
        // Height 1.8 gives round(12.1) = 12 and 0.9 gives 6, while 0.3 gives 2, which is clamped
        // up to 3.
        return Math.max(3F, Math.min(12F, Math.round(type.m_20680_().f_20378_ * 16F * 0.42F)));
    }

    // How far the body drops (16-px units) when both leg parts are shorter than
    // a player's; zero while morphed or alien.
    public static float legDrop(Player player) {
        try {
            if (EvmetecProperties.isMorphed(player) || EvmetecProperties.isAlien(player)) {
                return 0F;
            }
            var parts = EvmetecProperties.getDnaParts(player);
            // Slots 4 and 5 hold the right and left leg parts; an array shorter than six throws,
            // which is caught below and yields 0.
            var right = parts[4];
            var left = parts[5];
            if (right == null || left == null) {
                return 0F;
            }
            // The longer leg sets the drop: legs of 6 and 3 give 12 - 6 = 6, and any leg of 12
            // gives 0.
            return Math.max(0F, 12F - Math.max(legHeight(right), legHeight(left)));
        } catch (Throwable ignored) {
            return 0F;
        }
    }

    public static float eyeHeight(Player player, EntityType<?> type) {
        // The value is computed once per type and then reused for all players and levels, and this
        // includes the fallback estimate.
        return EYES.computeIfAbsent(type, t -> {
            try {
                var entity = t.m_20615_(player.m_9236_());
                if (entity != null) {
                    return entity.m_20192_();
                }
            } catch (Throwable ignored) {
                // Fall back to an estimate from the type's height
            }
            // Height 2.0, for example, gives 1.7.
            return t.m_20680_().f_20378_ * 0.85F;
        });
    }
}
