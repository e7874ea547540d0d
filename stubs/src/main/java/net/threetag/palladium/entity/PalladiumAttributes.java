// Stand-in for Palladium's PalladiumAttributes.
package net.threetag.palladium.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class PalladiumAttributes {
    public static final RegistrySupplier<Attribute> DESTROY_SPEED = new RegistrySupplier<>(new ResourceLocation("palladium", "destroy_speed"), () -> new Attribute("attribute.name.palladium.destroy_speed", 1.0));

    static { DESTROY_SPEED.register(); }
}
