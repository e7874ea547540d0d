// Stand-in for Minecraft's ModelPart: rendering draws nothing; a shown part (and its shown children) is reported to
// the vertex consumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

public class ModelPart {
    public float f_104200_, f_104201_, f_104202_;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;
    public boolean f_233556_;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public boolean m_233562_(String name) { return children.containsKey(name); }
    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }
    public void m_104227_(float x, float y, float z) { f_104200_ = x; f_104201_ = y; f_104202_ = z; }
    public void m_171327_(float xRot, float yRot, float zRot) { f_104203_ = xRot; f_104204_ = yRot; f_104205_ = zRot; }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) { m_104306_(pose, consumer, light, overlay, 1, 1, 1, 1); }

    /**
     * Ignores the pose and colour and compiles no cubes, unlike Minecraft, which moves the pose by
     * this part and draws each cube; here a part with no cubes is still reported.
     */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        if (!f_233556_ && consumer != null) consumer.drew(this, a);
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
    }

    public void m_171309_(PoseStack pose, Visitor visitor) { visit(pose, visitor, ""); }

    private void visit(PoseStack pose, Visitor visitor, String path) {
        pose.m_85836_();
        m_104299_(pose);
        for (int i = 0; i < cubes.size(); i++) visitor.visit(pose.m_85850_(), path, i, cubes.get(i));
        children.forEach((name, child) -> child.visit(pose, visitor, path + "/" + name));
        pose.m_85849_();
    }

    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    /**
     * Keeps only the bounds, whereas Minecraft's Cube also builds textured polygons.
     */
    public static class Cube {
        public final float f_104335_, f_104336_, f_104337_, f_104338_, f_104339_, f_104340_;

        public Cube(float x, float y, float z, float w, float h, float d) {
            f_104335_ = x; f_104336_ = y; f_104337_ = z;
            f_104338_ = x + w; f_104339_ = y + h; f_104340_ = z + d;
        }
    }
}
