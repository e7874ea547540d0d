// Stand-in for Palladium's AbilityColor.
package net.threetag.palladium.power.ability;

public enum AbilityColor {
    ORANGE
}
