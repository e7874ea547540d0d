// Stand-in for Palladium's PowerManager: the powers read from the data packs, and each living entity's PowerHandler.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.AbilityEnabledCondition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityWheelAbility;
import net.threetag.palladium.power.ability.AnimationTimerAbility;
import net.threetag.palladium.power.ability.AttributeModifierAbility;
import net.threetag.palladium.power.ability.RenderLayerAbility;

public class PowerManager {
    private static final PowerManager INSTANCE = new PowerManager();
    private static final String FOLDER = "palladium/powers";
    /** Palladium's own ability types that power JSONs name (kept apart from the registry the mods fill). */
    public static final Map<ResourceLocation, Ability> PALLADIUM_ABILITIES = Map.of(
            new ResourceLocation("palladium", "dummy"), new Ability(),
            new ResourceLocation("palladium", "ability_wheel"), new AbilityWheelAbility(),
            new ResourceLocation("palladium", "animation_timer"), new AnimationTimerAbility(),
            new ResourceLocation("palladium", "render_layer"), new RenderLayerAbility(),
            new ResourceLocation("palladium", "attribute_modifier"), new AttributeModifierAbility());
    /** Palladium's own condition types that power JSONs name, beside its key types (KeyCondition). */
    public static final Map<ResourceLocation, ConditionSerializer> PALLADIUM_CONDITIONS = Map.of(
            new ResourceLocation("palladium", "ability_enabled"), new AbilityEnabledCondition.Serializer());
    private static final Map<LivingEntity, PowerHandler> HANDLERS = new WeakHashMap<>();
    private final Map<ResourceLocation, Power> powers = new LinkedHashMap<>();

    public static PowerManager getInstance() { return INSTANCE; }

    /** Reads the powers from data/<namespace>/palladium/powers/<name>.json: the power <namespace>:<name>. */
    public void reload(ResourceManager data) {
        this.powers.clear();
        data.readJson(FOLDER).forEach((id, json) -> this.powers.put(id, Power.fromJSON(id, json, PALLADIUM_ABILITIES)));
    }

    public Power getPower(ResourceLocation id) { return this.powers.get(id); }

    public static Optional<PowerHandler> getPowerHandler(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.of(HANDLERS.computeIfAbsent(entity, PowerHandler::new));
    }
}
