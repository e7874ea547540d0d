// Stand-in for Palladium's PalladiumClientEvents.
package net.threetag.palladium.event;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladiumcore.event.Event;

public class PalladiumClientEvents {
    public static final Event<RegisterAnimations> REGISTER_ANIMATIONS = new Event<>(l -> registry -> { for (RegisterAnimations r : new ArrayList<>(l)) r.register(registry); });

    public interface RegisterAnimations { void register(BiConsumer<ResourceLocation, PalladiumAnimation> registry); }
}
