// Stand-in for Mojang's VertexConsumer (blaze3d): takes no vertices; hears which model part was drawn into it.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.model.geom.ModelPart;

public interface VertexConsumer {
    default void drew(ModelPart part, float alpha) {}
}
