// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<namespace>/advancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    public final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void load(ResourceManager data) {
        // Only each file's criteria names are kept; parents, display and rewards are not read.
        data.readJson("advancements").forEach((id, json) ->
                advancements.put(id, new Advancement(id, new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet()))));
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
