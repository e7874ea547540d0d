/*
 * Keeps at most one invisible light block per entity UUID in the static LIGHTS map, so a body
 * whose form gives off light lights up the spot around it. tick works out the brightness, then
 * keeps the existing light, changes its level in place, or removes it and places a new one. clear
 * and remove put the spot back. init must run once so that quitting, changing dimension, death and
 * server stop each remove the matching block; without it, LIGHTS would keep stale entries.
 */
package net.evmetec.material;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LifecycleEvents;
import net.threetag.palladiumcore.event.LivingEntityEvents;
import net.threetag.palladiumcore.event.PlayerEvents;

public class BodyLight {
    /**
     * level is stored so a light is only matched in the level it was placed in; water is the
     * waterlogged value written into the placed block.
     */
    private record Light(ServerLevel level, BlockPos pos, int brightness, boolean water) {}

    private static final Map<UUID, Light> LIGHTS = new HashMap<>();

    public static void init() {
        PlayerEvents.QUIT.register(BodyLight::clear);
        PlayerEvents.CHANGED_DIMENSION.register((player, destination) -> clear(player));
        LivingEntityEvents.DEATH.register((entity, source) -> { clear(entity); return EventResult.pass(); });
        LifecycleEvents.SERVER_STOPPING.register(server -> {
            // Each block is removed before the map is emptied, though remove only changes spots
            // that are still loaded.
            for (Light light : LIGHTS.values()) remove(light);
            LIGHTS.clear();
        });
    }

    /** The light a body emits for its current form (0 while alien or morphed). */
    public static int brightness(Entity entity) {
        if (EvmetecProperties.isAlien(entity) || EvmetecProperties.isMorphed(entity)) return 0;
        int brightness = 0;
        for (Block block : EvmetecProperties.getBlocks(entity)) {
            // Takes the highest value reported by each block's default state, so blocks giving 7
            // and 12 yield 12.
            brightness = Math.max(brightness, block.m_49966_().m_60791_());
        }
        // The GLOWING trait raises any lower value to the maximum of 15.
        if (brightness < 15 && MatterTrait.of(entity).contains(MatterTrait.GLOWING)) brightness = 15;
        return Math.min(15, brightness);
    }

    /** Keeps one invisible light source tracking the entity's body (run per tick). */
    public static void tick(ServerLevel level, LivingEntity entity) {
        // When m_5833_ is true, the brightness is forced to 0 and the light is cleared.
        int brightness = entity.m_5833_() ? 0 : brightness(entity);
        if (brightness <= 0) {
            clear(entity);
            return;
        }
        Light current = LIGHTS.get(entity.m_20148_());
        // A light is kept with no world write when its level and brightness match and it sits at
        // eyes. It is also kept when it sits at the entity's block position while eyes can't hold
        // a light.
        BlockPos eyes = BlockPos.m_274446_(entity.m_146892_());
        // keep the current light if it is still in the right spot and still a light block
        if (current != null && current.level == level && current.brightness == brightness
                && (current.pos.equals(eyes) || !canHold(level, eyes) && current.pos.equals(entity.m_20183_()))
                && level.m_8055_(current.pos).m_60713_(Blocks.f_152480_)) return;

        // eyes is preferred, then the entity's block position; null when canHold rejects both.
        BlockPos pos = canHold(level, eyes) ? eyes : (canHold(level, entity.m_20183_()) ? entity.m_20183_() : null);
        // Same level and spot but a new brightness: only the brightness property is rewritten, and
        // the stored water flag is kept.
        if (current != null && current.level == level && current.pos.equals(pos) && level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
            level.m_7731_(pos, level.m_8055_(pos).m_61124_(LightBlock.f_153657_, brightness), 2);
            LIGHTS.put(entity.m_20148_(), new Light(level, pos, brightness, current.water));
            return;
        }
        // The old light is removed before the new one is placed, so moving never leaves two
        // tracked blocks.
        clear(entity);
        if (pos == null) return; // every candidate spot is occupied; try again next tick
        boolean water = level.m_6425_(pos).m_192917_(Fluids.f_76193_) && level.m_6425_(pos).m_76170_();
        level.m_7731_(pos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, brightness).m_61124_(LightBlock.f_153658_, water), 2);
        LIGHTS.put(entity.m_20148_(), new Light(level, pos, brightness, water));
    }

    /** Removes this body's light immediately. */
    public static void clear(Entity entity) {
        // The entry is dropped from the map even when remove then finds nothing to restore.
        Light light = LIGHTS.remove(entity.m_20148_());
        if (light != null) remove(light);
    }

    private static void remove(Light light) {
        // only touch the spot if it is loaded and still holds a light block
        if (!light.level.m_46749_(light.pos) || !light.level.m_8055_(light.pos).m_60713_(Blocks.f_152480_)) return;
        BlockState state = light.level.m_8055_(light.pos);
        boolean water = state.m_61143_(LightBlock.f_153658_);
        // The replacement is chosen from the block's own water property, not from Light.water.
        light.level.m_7731_(light.pos, water ? Blocks.f_49990_.m_49966_() : Blocks.f_50016_.m_49966_(), water ? 3 : 2);
    }

    private static boolean canHold(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A light block counts as free only if LIGHTS tracks that exact level and position. Any
        // entity's tracked light qualifies, and untracked light blocks are never overwritten.
        if (state.m_60713_(Blocks.f_152480_)) // only a light we placed ourselves may be adopted
            return LIGHTS.values().stream().anyMatch(l -> l.level == level && l.pos.equals(pos));
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) && level.m_6425_(pos).m_76170_();
    }

    /** Whether the given light block belongs to the body-light system. */
    public static boolean isOurs(ServerLevel level, BlockPos pos) {
        // Linear scan over every tracked light.
        return LIGHTS.values().stream().anyMatch(l -> l.level == level && l.pos.equals(pos));
    }
}
