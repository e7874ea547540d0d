// Stand-in for Palladium's Easing: the curves an animation's progress (0..1) is eased by.
package net.threetag.palladium.util;

public enum Easing {
    LINEAR, OUTCUBIC, OUTQUINT, OUTCIRC, OUTBACK, INOUTQUART, INOUTEXPO, INOUTSINE, INOUTBACK;

    public float apply(float t) {
        double c = 1.70158, c2 = c * 1.525, u = t - 1;
        return (float) switch (this) {
            case LINEAR -> t;
            case OUTCUBIC -> 1 - Math.pow(1 - t, 3);
            case OUTQUINT -> 1 - Math.pow(1 - t, 5);
            case OUTCIRC -> Math.sqrt(1 - u * u);
            case OUTBACK -> 1 + (c + 1) * u * u * u + c * u * u;
            case INOUTQUART -> t < 0.5 ? 8 * Math.pow(t, 4) : 1 - Math.pow(-2 * t + 2, 4) / 2;
            case INOUTEXPO -> t <= 0 ? 0 : t >= 1 ? 1 : t < 0.5 ? Math.pow(2, 20 * t - 10) / 2 : (2 - Math.pow(2, -20 * t + 10)) / 2;
            case INOUTSINE -> -(Math.cos(Math.PI * t) - 1) / 2;
            case INOUTBACK -> t < 0.5 ? Math.pow(2 * t, 2) * ((c2 + 1) * 2 * t - c2) / 2 : (Math.pow(2 * t - 2, 2) * ((c2 + 1) * (t * 2 - 2) + c2) + 2) / 2;
        };
    }
}
