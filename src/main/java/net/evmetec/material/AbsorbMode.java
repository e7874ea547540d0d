package net.evmetec.material;

/**
 * Which capability absorbing is used for: MATTER, DNA, ENERGY or NONE.
 * Unknown keys fall back to MATTER.
 */
public enum AbsorbMode {
    MATTER("matter"),
    DNA("dna"),
    ENERGY("energy"),
    NONE("none");

    private final String key;

    AbsorbMode(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTranslationKey() {
        return "mode.evmetec." + key;
    }

    public static AbsorbMode byKey(String key) {
        for (AbsorbMode mode : values()) {
            if (mode.key.equalsIgnoreCase(key)) return mode;
        }
        return MATTER;
    }
}
