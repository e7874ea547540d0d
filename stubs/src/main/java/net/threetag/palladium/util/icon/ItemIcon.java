// Stand-in for Palladium's ItemIcon.
package net.threetag.palladium.util.icon;

import net.minecraft.world.item.Item;

public record ItemIcon(Item item) implements IIcon {
}
