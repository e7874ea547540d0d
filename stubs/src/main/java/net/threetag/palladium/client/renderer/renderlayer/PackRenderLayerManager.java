// Stand-in for Palladium's PackRenderLayerManager: the parsers of layer types, and the render layers by id as the client's
// resources define them (assets/<ns>/palladium/render_layers/<path>.json, made by the parser its "type" names).
package net.threetag.palladium.client.renderer.renderlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        assets.m_214159_(FOLDER, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Function<JsonObject, IPackRenderLayer> parser = PARSERS.get(new ResourceLocation(json.has("type") ? json.get("type").getAsString() : "palladium:default"));
                String path = file.m_135815_();
                if (parser != null) layers.put(new ResourceLocation(file.m_135827_(), path.substring(FOLDER.length() + 1, path.length() - 5)), parser.apply(json));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        this.renderLayers = layers;
    }
}
