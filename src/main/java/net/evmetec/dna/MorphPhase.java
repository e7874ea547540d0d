package net.evmetec.dna;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.threetag.palladiumcore.event.LivingEntityEvents;

public class MorphPhase {
    public static final TagKey<EntityType<?>> PHASE_ALL = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("evmetec", "phase/all"));
    public static final TagKey<EntityType<?>> PHASE_WALLS = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("evmetec", "phase/walls"));

    public static void init() {
        LivingEntityEvents.TICK.register(entity -> {
            if (entity instanceof Player player) {
                if (player.m_5833_() || player.m_20159_()) {
                    return;
                }
                var type = MorphSize.morphType(player);
                if (type == null) {
                    return;
                }
                var all = type.m_204039_(PHASE_ALL);
                if (!all && !type.m_204039_(PHASE_WALLS)) {
                    return;
                }
                player.f_19794_ = true;
                player.f_19789_ = 0.0f;
                // Full phasers pass floor and ceiling while flying; everything
                // else still stands on floors and stops at ceilings.
                if (all && player.m_150110_().f_35935_) {
                    return;
                }
                keepFloorAndCeiling(player);
            }
        });
    }

    // Clamps vertical motion so a phasing player still rests on floors and
    // stops below ceilings while passing through walls.
    private static void keepFloorAndCeiling(Player player) {
        var level = player.m_9236_();
        var box = player.m_20191_();
        var motion = player.m_20184_();
        var dy = motion.f_82480_;
        // Floor: never allow this frame to drop us onto anything below.
        var reach = Math.min(dy, 0.0) - 0.002;
        // The box is inset 0.001 on each side, so walls merely touching the sides are not probed.
        // With dy -0.5 the probe reaches 0.502 below the feet; when rising it still reaches 0.002.
        var below = new AABB(box.f_82288_ + 0.001, box.f_82289_ + reach, box.f_82290_ + 0.001, box.f_82291_ - 0.001, box.f_82289_, box.f_82293_ - 0.001);
        var floor = Double.NEGATIVE_INFINITY;
        for (var shape : level.m_186434_(player, below)) {
            if (shape.m_83281_()) {
                continue;
            }
            var top = shape.m_83297_(Direction.Axis.Y);
            // Only tops at or within 1.0E-4 of the feet count, so blocks the body already stands
            // inside are phased through rather than treated as a floor.
            if (top <= box.f_82289_ + 1.0E-4 && top > floor) {
                floor = top;
            }
        }
        if (dy <= 0.0 && floor > Double.NEGATIVE_INFINITY) {
            // Feet at 64.3, floor top 64.0, dy -0.5 gives dy -0.3, landing exactly on the floor.
            dy = Math.max(dy, floor - box.f_82289_);
            player.m_6853_(true);
        } else {
            player.m_6853_(false);
        }
        // Ceiling: never allow this frame to push any part up into something.
        if (dy > 0.0 || motion.f_82480_ > 0.0) {
            // Only the top of the box is probed, at most 0.45 or half its height.
            var probeDepth = Math.min(0.45, box.m_82376_() / 2.0);
            var above = new AABB(box.f_82288_ + 0.001, box.f_82292_ - probeDepth, box.f_82290_ + 0.001, box.f_82291_ - 0.001, box.f_82292_ + Math.max(dy, 0.0) + 0.002, box.f_82293_ - 0.001);
            var ceiling = Double.POSITIVE_INFINITY;
            for (var shape : level.m_186434_(player, above)) {
                if (shape.m_83281_()) {
                    continue;
                }
                var bottom = shape.m_83288_(Direction.Axis.Y);
                // Shapes starting lower than the probe are ones the body is inside and are
                // ignored; only those above it can cap the rise.
                if (bottom >= box.f_82292_ - probeDepth && bottom < ceiling) {
                    ceiling = bottom;
                }
            }
            if (ceiling < Double.POSITIVE_INFINITY) {
                dy = Math.min(dy, ceiling - box.f_82292_);
            }
        }
        if (dy != motion.f_82480_) {
            player.m_20334_(motion.f_82479_, dy, motion.f_82481_);
        }
    }
}
