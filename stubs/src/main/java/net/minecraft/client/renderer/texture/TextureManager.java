// Stand-in for Minecraft's TextureManager.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }
    /**
     * Null when unregistered, whereas Minecraft loads and registers the texture.
     */
    public AbstractTexture m_118506_(ResourceLocation id) { return textures.get(id); }
    public void m_118513_(ResourceLocation id) { textures.remove(id); }
}
