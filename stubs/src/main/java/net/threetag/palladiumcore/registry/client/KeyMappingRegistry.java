// Stand-in for PalladiumCore's KeyMappingRegistry.
package net.threetag.palladiumcore.registry.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class KeyMappingRegistry {
    public static void register(KeyMapping keyMapping) { Minecraft.m_91087_().f_91066_.keyMappings.add(keyMapping); }
}
