// Stand-in for Palladium's PackRenderLayerManager: the render layers by id and the parsers of layer types.
package net.threetag.palladium.client.renderer.renderlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class PackRenderLayerManager {
    private static final PackRenderLayerManager INSTANCE = new PackRenderLayerManager();
    public static final Map<ResourceLocation, Function<JsonObject, IPackRenderLayer>> PARSERS = new HashMap<>();
    private Map<ResourceLocation, IPackRenderLayer> renderLayers = new HashMap<>();

    public static PackRenderLayerManager getInstance() { return INSTANCE; }

    public static void registerParser(ResourceLocation id, Function<JsonObject, IPackRenderLayer> parser) { PARSERS.put(id, parser); }

    public IPackRenderLayer getLayer(ResourceLocation id) { return this.renderLayers.get(id); }
}
