// Stand-in for Palladium's AbilityBarRenderer.
package net.threetag.palladium.client.screen;

public class AbilityBarRenderer {
    public static void updateCurrentLists() {}
}
