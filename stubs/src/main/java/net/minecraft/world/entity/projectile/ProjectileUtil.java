// Stand-in for Minecraft's ProjectileUtil.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            // Clips each raw bounding box; vanilla first grows each box by 0.3.
            Optional<Vec3> clip = e.m_20191_().m_82371_(from, to);
            if (clip.isPresent() && from.m_82557_(clip.get()) < best) { best = from.m_82557_(clip.get()); hit = e; at = clip.get(); }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
