// Stand-in for Palladium's PalladiumEvents.
package net.threetag.palladium.event;

import java.util.ArrayList;

import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladiumcore.event.Event;

public class PalladiumEvents {
    public static final Event<RegisterProperty> REGISTER_PROPERTY = new Event<>(l -> handler -> { for (RegisterProperty r : new ArrayList<>(l)) r.register(handler); });

    public interface RegisterProperty { void register(EntityPropertyHandler handler); }
}
