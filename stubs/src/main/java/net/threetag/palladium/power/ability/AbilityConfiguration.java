// Stand-in for Palladium's AbilityConfiguration: one ability of a power as its JSON sets it up: property values and conditions.
package net.threetag.palladium.power.ability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.condition.KeyCondition;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

public class AbilityConfiguration {
    private final String id;
    private final Ability ability;
    private final PropertyManager propertyManager = new PropertyManager();
    private final List<Condition> unlocking = new ArrayList<>(), enabling = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AbilityConfiguration(String id, Ability ability) {
        this.id = id;
        this.ability = ability;
        for (Map.Entry<PalladiumProperty<?>, Object> e : ability.getPropertyManager().getPropertyValues().entrySet()) this.propertyManager.register((PalladiumProperty) e.getKey(), e.getValue());
    }

    /** Reads "type", the ability's properties by name and "conditions": {"unlocking": [...], "enabling": [...]}. */
    public static AbilityConfiguration fromJSON(String id, JsonObject json, Map<ResourceLocation, Ability> builtIn) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        Ability ability = Ability.REGISTRY.get(type) != null ? Ability.REGISTRY.get(type) : builtIn.get(type);
        if (ability == null) throw new IllegalArgumentException("Unknown ability type " + type + " for " + id);
        AbilityConfiguration config = new AbilityConfiguration(id, ability);
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            PalladiumProperty<?> property = config.propertyManager.getPropertyByName(e.getKey());
            if (property != null) config.propertyManager.set(property, property.fromJSON(e.getValue()));
        }
        JsonObject conditions = json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        readConditions(conditions, "unlocking", config.unlocking);
        readConditions(conditions, "enabling", config.enabling);
        return config;
    }

    private static void readConditions(JsonObject json, String key, List<Condition> into) {
        if (!json.has(key)) return;
        for (JsonElement element : json.getAsJsonArray(key)) {
            JsonObject condition = element.getAsJsonObject();
            String type = condition.get("type").getAsString();
            ConditionSerializer serializer = ConditionSerializer.REGISTRY.get(new ResourceLocation(type));
            if (serializer == null) serializer = PowerManager.PALLADIUM_CONDITIONS.get(new ResourceLocation(type));
            Condition made = serializer != null ? serializer.make(condition) : KeyCondition.byId(type);
            if (made == null) throw new IllegalArgumentException("Unknown condition type " + type);
            into.add(made);
        }
    }

    public String getId() { return this.id; }
    public Ability getAbility() { return this.ability; }
    public PropertyManager getPropertyManager() { return this.propertyManager; }
    public <T> T get(PalladiumProperty<T> property) { return this.propertyManager.get(property); }
    public List<Condition> getUnlockingConditions() { return this.unlocking; }
    public List<Condition> getEnablingConditions() { return this.enabling; }
}
