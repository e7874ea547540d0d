// Stand-in for Minecraft's BakedModel.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /**
     * These defaults give no quads and a null sprite, while Minecraft's methods are abstract.
     */
    default List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }
    default TextureAtlasSprite m_6160_() { return null; }
}
