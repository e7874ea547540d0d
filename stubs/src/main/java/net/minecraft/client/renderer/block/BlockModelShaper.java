// Stand-in for Minecraft's BlockModelShaper.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    /**
     * Its sprite is null in this stub, while Minecraft's missing model has a sprite.
     */
    private static final BakedModel MISSING = new BakedModel() {};
    public final Map<BlockState, BakedModel> models = new HashMap<>();

    public BakedModel m_110893_(BlockState state) { return models.getOrDefault(state, MISSING); }
    public TextureAtlasSprite m_110882_(BlockState state) { return m_110893_(state).m_6160_(); }
}
