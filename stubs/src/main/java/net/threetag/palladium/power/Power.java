// Stand-in for Palladium's Power: a power loaded from data/<ns>/palladium/powers/<name>.json with its abilities by key.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityConfiguration;

public class Power {
    private final ResourceLocation id;
    private final Map<String, AbilityConfiguration> abilities = new LinkedHashMap<>();

    public Power(ResourceLocation id) { this.id = id; }

    public static Power fromJSON(ResourceLocation id, JsonObject json, Map<ResourceLocation, Ability> builtIn) {
        Power power = new Power(id);
        if (json.has("abilities")) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("abilities").entrySet()) {
            power.abilities.put(e.getKey(), AbilityConfiguration.fromJSON(e.getKey(), e.getValue().getAsJsonObject(), builtIn));
        }
        return power;
    }

    public ResourceLocation getId() { return this.id; }
    public Map<String, AbilityConfiguration> getAbilities() { return this.abilities; }
}
