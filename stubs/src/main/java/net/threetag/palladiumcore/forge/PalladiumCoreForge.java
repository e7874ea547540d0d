// Stand-in for PalladiumCore's PalladiumCoreForge.
package net.threetag.palladiumcore.forge;

import net.minecraftforge.eventbus.api.IEventBus;

public class PalladiumCoreForge {
    /**
     * Empty in this stub, whereas PalladiumCore keeps the bus for the mod's registries.
     */
    public static void registerModEventBus(String modId, IEventBus bus) {}
}
