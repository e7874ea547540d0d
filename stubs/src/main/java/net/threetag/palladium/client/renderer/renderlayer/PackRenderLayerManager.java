// Stand-in for Palladium's PackRenderLayerManager: the parsers of layer types, and the render layers by id as the client's
// resources define them (assets/<ns>/palladium/render_layers/<path>.json, made by the parser its "type" names).
package net.threetag.palladium.client.renderer.renderlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PackRenderLayerManager {
    private static final PackRenderLayerManager INSTANCE = new PackRenderLayerManager();
    private static final String FOLDER = "palladium/render_layers";
    public static final Map<ResourceLocation, Function<JsonObject, IPackRenderLayer>> PARSERS = new HashMap<>();
    private Map<ResourceLocation, IPackRenderLayer> renderLayers = new HashMap<>();

    public static PackRenderLayerManager getInstance() { return INSTANCE; }

    public static void registerParser(ResourceLocation id, Function<JsonObject, IPackRenderLayer> parser) { PARSERS.put(id, parser); }

    public IPackRenderLayer getLayer(ResourceLocation id) { return this.renderLayers.get(id); }

    /** Reads the layers again; a layer whose type has no parser here (Palladium's own default layer) is left out. */
    public void reload(ResourceManager assets) {
        Map<ResourceLocation, IPackRenderLayer> layers = new HashMap<>();
        assets.readJson(FOLDER).forEach((id, json) -> {
            Function<JsonObject, IPackRenderLayer> parser = PARSERS.get(new ResourceLocation(json.has("type") ? json.get("type").getAsString() : "palladium:default"));
            if (parser != null) layers.put(id, parser.apply(json));
        });
        this.renderLayers = layers;
    }
}
