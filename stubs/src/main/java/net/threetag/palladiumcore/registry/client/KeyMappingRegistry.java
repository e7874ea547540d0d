// Stand-in for PalladiumCore's KeyMappingRegistry.
package net.threetag.palladiumcore.registry.client;

import net.minecraft.client.KeyMapping;

public class KeyMappingRegistry {
    public static void register(KeyMapping keyMapping) {}
}
