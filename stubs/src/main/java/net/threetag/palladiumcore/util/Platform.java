// Stand-in for PalladiumCore's Platform.
package net.threetag.palladiumcore.util;

import java.util.Set;

public class Platform {
    private static final Set<String> LOADED = Set.of("minecraft", "forge", "palladiumcore", "palladium", "evmetec");

    /**
     * Fixed true here, unlike PalladiumCore's real side check.
     */
    public static boolean isClient() { return true; }
    public static boolean isModLoaded(String modId) { return LOADED.contains(modId); }
}
