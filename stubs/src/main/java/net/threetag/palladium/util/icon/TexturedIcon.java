// Stand-in for Palladium's TexturedIcon.
package net.threetag.palladium.util.icon;

import net.minecraft.resources.ResourceLocation;

public record TexturedIcon(ResourceLocation texture) implements IIcon {
}
