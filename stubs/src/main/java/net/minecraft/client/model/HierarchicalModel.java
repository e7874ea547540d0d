// Stand-in for Minecraft's HierarchicalModel.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Draws nothing, unlike Minecraft, which draws the root part.
 */
public class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    private final ModelPart root;

    public HierarchicalModel(ModelPart root) { this.root = root; }

    public ModelPart m_142109_() { return root; }
}
