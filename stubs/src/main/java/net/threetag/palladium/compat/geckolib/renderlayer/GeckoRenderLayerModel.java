// Stand-in for Palladium's GeckoRenderLayerModel.
package net.threetag.palladium.compat.geckolib.renderlayer;

public class GeckoRenderLayerModel {
}
