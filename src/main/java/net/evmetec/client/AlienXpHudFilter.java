package net.evmetec.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.evmetec.EvmetecMod;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;

/** Hides Alien Evo's experience bar while an Evmetec is in alien form, by wrapping the overlay
 *  found in Palladium's KubeJS overlay map. */
public class AlienXpHudFilter {
    private static final String OVERLAY = "alienevo/experiencebar";
    private static java.util.Map<String, OverlayRegistry.IngameOverlay> overlays;
    private static boolean failed;

    public static void init() {
        /** Checks once a second whether the overlay still needs wrapping. */
        net.threetag.palladiumcore.event.ClientTickEvents.CLIENT_POST.register(minecraft -> {
            if (failed || minecraft.f_91073_ == null || minecraft.f_91073_.m_46467_() % 20L != 0L) return;
            apply();
        });
    }

    @SuppressWarnings("unchecked")
    private static void apply() {
        try {
            if (overlays == null) {
                /** Found by reflection, so a missing class only disables the filter. */
                Class<?> event = Class.forName("net.threetag.palladium.compat.kubejs.RegisterGuiOverlaysEventJS");
                overlays = (java.util.Map<String, OverlayRegistry.IngameOverlay>) event.getField("OVERLAYS").get(null);
            }
            OverlayRegistry.IngameOverlay current = overlays.get(OVERLAY);
            if (current != null && !(current instanceof Filtered)) overlays.put(OVERLAY, new Filtered(current));
        } catch (Throwable e) {
            /** Give up for good; the bar then stays as Alien Evo draws it. */
            failed = true;
        }
    }

    private record Filtered(OverlayRegistry.IngameOverlay original) implements OverlayRegistry.IngameOverlay {
        @Override
        public void render(Minecraft minecraft, Gui gui, GuiGraphics graphics, float partialTicks, int width, int height) {
            if (minecraft.f_91074_ != null && Osmosians.is(minecraft.f_91074_) && EvmetecProperties.isAlien(minecraft.f_91074_)) return;
            /** A failing overlay is logged instead of breaking the HUD. */
            try {
                original.render(minecraft, gui, graphics, partialTicks, width, height);
            } catch (Throwable e) {
                EvmetecMod.LOGGER.debug("Alien Evo's XP overlay failed", e);
            }
        }
    }
}
