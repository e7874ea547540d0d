// Stand-in for the Alien Evo mod, loaded beside Evmetec: what the Evmetec code reads from it by name (its Omnitrix item, its
// player properties and its XP overlay). Its powers are plain JSONs under stubs/src/main/resources.
package net.alienevo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.threetag.palladium.compat.kubejs.RegisterGuiOverlaysEventJS;
import net.threetag.palladium.event.PalladiumEvents;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

@Mod("alienevo")
public class AlienEvoMod {
    /** The aliens whose powers it ships (alienevo_aliens:<species>). */
    public static final String[] ALIENS = {"arburian_pelarota", "ectonurite", "galvan", "galvanic_mechamorph", "kineceleran",
            "lepidopterran", "petrosapien", "piscciss_volann", "pyronite", "tetramand", "vulpimancer"};

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create("alienevo", Registries.f_256913_);
    public static final RegistrySupplier<Item> PROTOTYPE_OMNITRIX = ITEMS.register("prototype_omnitrix", () -> new Item(new Item.Properties().m_41487_(1)));

    /** Each player's watch, its state (timeout when drained), the uniform worn when transformed, and each alien's colour. */
    public static final PalladiumProperty<String> WATCH = new StringProperty("watch");
    public static final PalladiumProperty<String> WATCH_STATE = new StringProperty("watch_state");
    public static final PalladiumProperty<String> UNIFORM = new StringProperty("uniform");
    public static final List<PalladiumProperty<String>> COLORS = new ArrayList<>();

    static {
        for (String alien : ALIENS) COLORS.add(new StringProperty(alien + "_color_primary"));
    }

    public AlienEvoMod() {
        ITEMS.register();
        PalladiumEvents.REGISTER_PROPERTY.register(handler -> {
            if (!(handler.getEntity() instanceof Player)) return;
            handler.register(WATCH, "default");
            handler.register(WATCH_STATE, "default");
            handler.register(UNIFORM, "default");
            for (PalladiumProperty<String> color : COLORS) handler.register(color, "default");
        });
        RegisterGuiOverlaysEventJS.OVERLAYS.put("alienevo/experiencebar",
                (minecraft, gui, graphics, partialTick, width, height) -> graphics.m_280056_(minecraft.f_91062_, "Omnitrix XP", width / 2 - 30, height - 40, 0x55FF55, true));
    }
}
