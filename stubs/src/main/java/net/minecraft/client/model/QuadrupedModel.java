// Stand-in for Minecraft's QuadrupedModel.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Draws nothing; Minecraft draws its parts.
 */
public class QuadrupedModel<T extends Entity> extends EntityModel<T> {
    public final ModelPart head, body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg;

    public QuadrupedModel(ModelPart root) {
        head = root.m_171324_("head");
        body = root.m_171324_("body");
        rightHindLeg = root.m_171324_("right_hind_leg");
        leftHindLeg = root.m_171324_("left_hind_leg");
        rightFrontLeg = root.m_171324_("right_front_leg");
        leftFrontLeg = root.m_171324_("left_front_leg");
    }
}
