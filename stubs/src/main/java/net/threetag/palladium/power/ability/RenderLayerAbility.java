// Stand-in for Palladium's RenderLayerAbility: while enabled, the pack render layer it names (render_layer) is drawn on the entity.
package net.threetag.palladium.power.ability;

import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

public class RenderLayerAbility extends Ability {
    public static final PalladiumProperty<String> RENDER_LAYER = new StringProperty("render_layer");

    public RenderLayerAbility() { withProperty(RENDER_LAYER, ""); }
}
