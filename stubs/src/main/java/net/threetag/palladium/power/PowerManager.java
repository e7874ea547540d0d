// Stand-in for Palladium's PowerManager: the powers read from the data packs, and each living entity's PowerHandler.
package net.threetag.palladium.power;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityWheelAbility;
import net.threetag.palladium.power.ability.AnimationTimerAbility;
import net.threetag.palladium.power.ability.RenderLayerAbility;

public class PowerManager {
    private static final PowerManager INSTANCE = new PowerManager();
    private static final String FOLDER = "palladium/powers";
    /** Palladium's own ability types that power JSONs name (kept apart from the registry the mods fill). */
    public static final Map<ResourceLocation, Ability> PALLADIUM_ABILITIES = Map.of(
            new ResourceLocation("palladium", "dummy"), new Ability(),
            new ResourceLocation("palladium", "ability_wheel"), new AbilityWheelAbility(),
            new ResourceLocation("palladium", "animation_timer"), new AnimationTimerAbility(),
            new ResourceLocation("palladium", "render_layer"), new RenderLayerAbility());
    private static final Map<LivingEntity, PowerHandler> HANDLERS = new WeakHashMap<>();
    private final Map<ResourceLocation, Power> powers = new LinkedHashMap<>();

    public static PowerManager getInstance() { return INSTANCE; }

    /** Reads the powers from data/<namespace>/palladium/powers/<name>.json: the power <namespace>:<name>. */
    public void reload(ResourceManager data) {
        this.powers.clear();
        data.m_214159_(FOLDER, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(FOLDER.length() + 1, path.length() - 5));
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                this.powers.put(id, Power.fromJSON(id, JsonParser.parseReader(reader).getAsJsonObject(), PALLADIUM_ABILITIES));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public Power getPower(ResourceLocation id) { return this.powers.get(id); }

    public static Optional<PowerHandler> getPowerHandler(LivingEntity entity) {
        return entity == null ? Optional.empty() : Optional.of(HANDLERS.computeIfAbsent(entity, PowerHandler::new));
    }
}
