// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<namespace>/advancements.
package net.minecraft.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    public final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void load(ResourceManager data) {
        for (Map.Entry<ResourceLocation, Resource> file : data.m_214159_("advancements", id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = file.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(file.getKey().m_135827_(), path.substring("advancements/".length(), path.length() - 5));
            try (Reader reader = new InputStreamReader(file.getValue().m_215507_())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                advancements.put(id, new Advancement(id, new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet())));
            } catch (Exception e) {
                throw new IllegalStateException("Couldn't read advancement " + id, e);
            }
        }
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
