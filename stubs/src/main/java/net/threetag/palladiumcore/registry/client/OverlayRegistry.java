// Stand-in for PalladiumCore's OverlayRegistry: keeps the HUD overlays the stand-in GUI draws.
package net.threetag.palladiumcore.registry.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

public class OverlayRegistry {
    public static final Map<String, IngameOverlay> OVERLAYS = new LinkedHashMap<>();

    public static void registerOverlay(String id, IngameOverlay overlay) { OVERLAYS.put(id, overlay); }

    public interface IngameOverlay { void render(Minecraft minecraft, Gui gui, GuiGraphics graphics, float partialTicks, int width, int height); }
}
