/*
 * Applies the passive effects of DNA powers to a living entity on each tick. tickMovement lets
 * SPIDER holders hold onto or climb a wall, which wallAhead detects by testing the bounding box
 * nudged forward. tickAttributes turns the entity's DNA parts into five attribute modifiers. It
 * weights each mob type's default stats by that type's share of six parts and by the mastery
 * strength, then passes each total to apply. apply keeps one modifier per fixed UUID and rebuilds
 * it only when the amount moves.
 */
package net.evmetec.dna;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.phys.Vec3;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.material.EvmetecProperties;

import org.jetbrains.annotations.Nullable;

public class DnaPassives {
    /**
     * Fixed IDs let apply find and replace this class's own modifiers on every tick instead of
     * stacking new ones, so the five must stay distinct.
     */
    private static final UUID HEALTH_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0201");
    private static final UUID DAMAGE_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0202");
    private static final UUID KNOCKBACK_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0203");
    private static final UUID SPEED_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0204");
    private static final UUID ARMOR_ID = UUID.fromString("5d1f7a6e-3c0b-4b8e-9c21-0a6f1e7b0205");

    public static void tickMovement(LivingEntity player, Set<DnaPower> powers) {
        // Acts only when SPIDER is held, the entity flag f_19862_ is set and wallAhead reports a
        // blocked space; otherwise motion is left alone.
        if (powers.contains(DnaPower.SPIDER) && player.f_19862_ && wallAhead(player)) {
            if (player.m_6144_()) {
                if (!player.m_20096_()) {
                    var motion = player.m_20184_();
                    // In the m_6144_ branch, a falling vertical speed is raised to 0 while an
                    // upward one is kept, so the entity hangs in place; f_19789_ is reset to 0
                    // along with it.
                    player.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.0), motion.f_82481_);
                    player.f_19789_ = 0.0f;
                }
            } else if (player.f_20902_ > 0.0f) {
                var motion = player.m_20184_();
                // With positive f_20902_ the vertical speed becomes at least 0.2: -0.08 turns into
                // 0.2, while 0.3 stays 0.3.
                player.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.2), motion.f_82481_);
                player.f_19789_ = 0.0f;
            }
        }
    }

    public static void tickAttributes(LivingEntity player, Set<DnaPower> powers, @Nullable EntityType<?> last) {
        double health = 0.0;
        double damage = 0.0;
        double knock = 0.0;
        double speed = 0.0;
        double armor = 0.0;

        // With no powers every total stays 0, and apply then removes all five modifiers.
        if (!powers.isEmpty()) {
            Map<EntityType<?>, Integer> counts = new HashMap<>();
            for (var type : EvmetecProperties.getDnaParts(player)) {
                if (type != null) {
                    // Counts repeated parts of the same type and skips empty slots, so three
                    // spider slots give spider → 3.
                    counts.merge(type, 1, Integer::sum);
                }
            }

            var strength = DnaMastery.traitStrength(player);
            for (var entry : counts.entrySet()) {
                // A type's share of six parts times the mastery strength: 3 parts at strength 1.0
                // give 0.5, and 6 parts at 0.5 also give 0.5.
                var weight = (entry.getValue() / 6.0) * strength;
                var stats = defaults(entry.getKey());
                // This is the power-based minimum for the knockback contribution; below it is
                // raised to the type's own base value when that is larger.
                var floor = switch (DnaPower.of(entry.getKey())) {
                    case BEAST, ZOMBIE, HUSK -> 0.20;
                    case GOLEM -> 0.60;
                    default -> 0.0;
                };

                if (stats != null) {
                    // Only the amount above 20 (health) and above 1 (damage) counts, clamped at 0,
                    // so a type with base 40 at weight 0.5 adds 10.
                    health += weight * Math.max(0.0, base(stats, Attributes.f_22276_) - 20.0);
                    damage += weight * Math.max(0.0, base(stats, Attributes.f_22281_) - 1.0);
                    armor += weight * base(stats, Attributes.f_22284_);
                    floor = Math.max(floor, base(stats, Attributes.f_22278_));
                    // The speed bonus is the base above 0.25, clamped to 0..0.30, so base 0.35 at
                    // weight 0.5 adds 0.05; it is applied as MULTIPLY_TOTAL, while the other four
                    // are additions.
                    speed += weight * Math.max(0.0, Math.min(0.30, base(stats, Attributes.f_22279_) - 0.25));
                }
                // This runs even when the type has no default attributes, so GOLEM parts still add
                // 0.60 times their weight.
                knock += weight * floor;
            }

            // After all types are summed, health is rounded down to whole points and knockback is
            // capped at 1.0.
            health = Math.floor(health);
            knock = Math.min(1.0, knock);
        }

        apply(player, Attributes.f_22276_, HEALTH_ID, "Evmetec DNA health", health, AttributeModifier.Operation.ADDITION);
        apply(player, Attributes.f_22281_, DAMAGE_ID, "Evmetec DNA damage", damage, AttributeModifier.Operation.ADDITION);
        apply(player, Attributes.f_22278_, KNOCKBACK_ID, "Evmetec DNA knockback resistance", knock, AttributeModifier.Operation.ADDITION);
        apply(player, Attributes.f_22279_, SPEED_ID, "Evmetec DNA speed", speed, AttributeModifier.Operation.MULTIPLY_TOTAL);
        apply(player, Attributes.f_22284_, ARMOR_ID, "Evmetec DNA armor", armor, AttributeModifier.Operation.ADDITION);
        // After the modifiers change, this pulls the value read by m_21223_ back down to m_21233_
        // whenever it exceeds it.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    @Nullable
    private static AttributeSupplier defaults(@Nullable EntityType<?> type) {
        try {
            // Returns null for a null type, for a type without registered default attributes, or
            // when the lookup throws, and callers then skip the stat terms.
            return type != null && DefaultAttributes.m_22301_(type) ? DefaultAttributes.m_22297_(type) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static double base(AttributeSupplier stats, Attribute attr) {
        // Attributes the supplier lacks count as 0.
        return stats.m_22258_(attr) ? stats.m_22253_(attr) : 0.0;
    }

    private static void apply(LivingEntity player, Attribute attr, UUID id,
                              String name, double value, AttributeModifier.Operation op) {
        var instance = player.m_21051_(attr);
        if (instance == null) {
            return;
        }

        var existing = instance.m_22111_(id);
        // Skips the update when the stored amount is within 0.0001 of the target, so an unchanged
        // total does not rebuild the modifier each tick.
        if (existing != null && Math.abs(existing.m_22218_() - value) < 0.0001) {
            return;
        }
        if (existing != null) {
            instance.m_22120_(id);
        }
        // Amounts near zero are only removed and never re-added, so losing a power clears its
        // modifier.
        if (Math.abs(value) > 0.0001) {
            instance.m_22118_(new AttributeModifier(id, name, value, op));
        }
    }

    // True when the space just in front of the entity's facing is blocked.
    private static boolean wallAhead(LivingEntity player) {
        // Converts degrees to radians; the vector (-sin, 0, cos) scaled by 0.15 points forward
        // horizontally, so rotation 0 gives (0, 0, 0.15) and 90 gives (-0.15, 0, 0).
        var radians = player.m_146908_() * 0.017453292F;
        var facing = new Vec3(-Math.sin(radians), 0.0, Math.cos(radians)).m_82490_(0.15);
        // Shifts the bounding box by that offset and reports a wall when m_45756_ returns false
        // for the shifted box.
        return !player.m_9236_().m_45756_(player, player.m_20191_().m_82386_(facing.f_82479_, 0.0, facing.f_82481_));
    }
}
