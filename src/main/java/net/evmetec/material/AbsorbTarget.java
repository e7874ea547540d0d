package net.evmetec.material;

/**
 * Which body part the next absorb is aimed at. The power only allows aiming
 * at parts the player is strong enough to absorb (see MatterMastery.levelFor).
 * WHOLE always covers the entire body.
 */
public enum AbsorbTarget {
    WHOLE("whole", 0, 1, 2, 3, 4, 5),
    HEAD("head", 0),
    TORSO("torso", 1),
    ARMS("arms", 2, 3),
    LEGS("legs", 4, 5),
    RIGHT_ARM("right_arm", 2),
    LEFT_ARM("left_arm", 3),
    RIGHT_LEG("right_leg", 4),
    LEFT_LEG("left_leg", 5);

    private final String key;
    /** Body-part indices this target absorbs. */
    private final int[] parts;

    AbsorbTarget(String key, int... parts) {
        this.key = key;
        this.parts = parts;
    }

    public String getKey() {
        return key;
    }

    public int[] getParts() {
        return parts;
    }

    public String getTranslationKey() {
        return "target.evmetec." + key;
    }

    public static AbsorbTarget byKey(String key) {
        for (AbsorbTarget target : values()) {
            if (target.key.equalsIgnoreCase(key)) return target;
        }
        return WHOLE;
    }
}
