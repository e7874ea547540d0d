// Stand-in for Minecraft's TagLoader: reads data/<namespace>/tags/<registry>/*.json into the built-in registries.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class TagLoader {
    public static void load(ResourceManager data) {
        load(data, "blocks", BuiltInRegistries.f_256975_);
        load(data, "items", BuiltInRegistries.f_257033_);
        load(data, "entity_types", BuiltInRegistries.f_256780_);
        load(data, "damage_type", BuiltInRegistries.DAMAGE_TYPE);
    }

    private static <T> void load(ResourceManager data, String folder, Registry<T> registry) {
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        data.readJson("tags/" + folder).forEach((tag, json) -> {
            List<String> values = raw.computeIfAbsent(tag, t -> new ArrayList<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
            for (JsonElement value : json.getAsJsonArray("values")) {
                values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            }
        });
        registry.tags.clear();
        for (ResourceLocation tag : raw.keySet()) {
            Set<T> values = new LinkedHashSet<>();
            resolve(tag, raw, registry, values, new LinkedHashSet<>());
            registry.tags.put(TagKey.m_203882_(registry.key, tag), new ArrayList<>(values));
        }
    }

    private static <T> void resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> raw, Registry<T> registry, Set<T> out, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return;
        for (String value : raw.getOrDefault(tag, List.of())) {
            // A reference to a tag that has no file resolves to nothing here; Minecraft reports it
            // as a missing reference.
            if (value.startsWith("#")) resolve(new ResourceLocation(value.substring(1)), raw, registry, out, seen);
            else {
                ResourceLocation id = new ResourceLocation(value);
                // An id not in the registry is dropped silently; Minecraft instead fails the whole
                // tag unless the entry sets required to false.
                registry.m_6612_(id).or(() -> java.util.Optional.ofNullable(registry.dataDriven == null ? null : registry.dataDriven.apply(id))).ifPresent(out::add);
            }
        }
    }
}
