// Stand-in for Palladium's Easing.
package net.threetag.palladium.util;

public enum Easing {
    LINEAR, OUTCUBIC, OUTQUINT, OUTCIRC, OUTBACK, INOUTQUART, INOUTEXPO, INOUTSINE, INOUTBACK
}
