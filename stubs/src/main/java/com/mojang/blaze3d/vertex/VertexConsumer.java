// Stand-in for Mojang's VertexConsumer (blaze3d).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
