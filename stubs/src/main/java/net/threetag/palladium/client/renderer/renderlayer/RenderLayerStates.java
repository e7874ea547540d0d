// Stand-in for Palladium's RenderLayerStates.
package net.threetag.palladium.client.renderer.renderlayer;

public class RenderLayerStates {
    public static class State {}
}
