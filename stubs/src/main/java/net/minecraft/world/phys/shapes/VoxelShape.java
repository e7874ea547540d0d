// Stand-in for Minecraft's VoxelShape.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    public VoxelShape(AABB box) { this.box = box; }

    public boolean m_83281_() { return box == null; }
    /**
     * An empty shape gives null here; vanilla throws UnsupportedOperationException.
     */
    public AABB m_83215_() { return box; }
    public VoxelShape m_83216_(double x, double y, double z) { return box == null ? this : new VoxelShape(box.m_82386_(x, y, z)); }
    public double m_83288_(Direction.Axis axis) { return box == null ? Double.POSITIVE_INFINITY : axis == Direction.Axis.X ? box.f_82288_ : axis == Direction.Axis.Y ? box.f_82289_ : box.f_82290_; }
    public double m_83297_(Direction.Axis axis) { return box == null ? Double.NEGATIVE_INFINITY : axis == Direction.Axis.X ? box.f_82291_ : axis == Direction.Axis.Y ? box.f_82292_ : box.f_82293_; }
}
