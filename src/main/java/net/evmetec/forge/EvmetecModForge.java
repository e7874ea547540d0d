/*
 * Builds the mod when Forge loads it. The mod event bus is handed to PalladiumCore first, so
 * deferred registers can attach during common init.
 */
package net.evmetec.forge;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.evmetec.EvmetecMod;
import net.evmetec.EvmetecModClient;
import net.threetag.palladiumcore.forge.PalladiumCoreForge;
import net.threetag.palladiumcore.util.Platform;

@Mod("evmetec")
public class EvmetecModForge {

    public EvmetecModForge() {
        PalladiumCoreForge.registerModEventBus("evmetec",
                FMLJavaModLoadingContext.get().getModEventBus());
        EvmetecMod.init();
        ForgeEnergyCompat.init();
        // Client-only setup runs only on the client side.
        if (Platform.isClient()) {
            EvmetecModClient.init();
        }
    }
}
