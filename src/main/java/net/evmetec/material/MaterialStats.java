/*
 * Holds five combat numbers for one material. scale and add each build a new record field by
 * field. fuse combines several component stats into one, weighting them by rank.
 */
package net.evmetec.material;

import java.util.Comparator;
import java.util.List;

public record MaterialStats(double armor, double toughness, double damage, double knockbackResistance, double speed) {
    public static final MaterialStats NONE = new MaterialStats(0, 0, 0, 0, 0);

    public MaterialStats scale(double factor) {
        return new MaterialStats(this.armor * factor, this.toughness * factor, this.damage * factor, this.knockbackResistance * factor, this.speed * factor);
    }

    public MaterialStats add(MaterialStats other) {
        return new MaterialStats(this.armor + other.armor, this.toughness + other.toughness, this.damage + other.damage, this.knockbackResistance + other.knockbackResistance, this.speed + other.speed);
    }

    /** Fuses multiple components: sorted by armor, the strongest counts fully and each
     *  following one is scaled down by a further factor of falloff. */
    public static MaterialStats fuse(List<MaterialStats> stats, double falloff) {
        MaterialStats result = NONE;
        double weight = 1.0;
        // Sorting is by armor alone, descending. Example with falloff 0.5 and armors 2, 6, 4: the
        // order is 6, 4, 2 with weights 1, 0.5, 0.25, giving armor 6 + 2 + 0.5 = 8.5, and every
        // other field uses the same weights. An empty list returns NONE.
        for (MaterialStats s : stats.stream().sorted(Comparator.comparingDouble(MaterialStats::armor).reversed()).toList()) {
            result = result.add(s.scale(weight));
            weight *= falloff;
        }
        return result;
    }

}
