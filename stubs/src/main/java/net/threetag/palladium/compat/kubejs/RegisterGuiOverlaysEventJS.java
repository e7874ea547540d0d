// Stand-in for Palladium's KubeJS overlay event: the HUD overlays that packs (Alien Evo's scripts) register by id.
package net.threetag.palladium.compat.kubejs;

import java.util.LinkedHashMap;
import java.util.Map;

import net.threetag.palladiumcore.registry.client.OverlayRegistry;

public class RegisterGuiOverlaysEventJS {
    public static final Map<String, OverlayRegistry.IngameOverlay> OVERLAYS = new LinkedHashMap<>();
}
