// Stand-in for Palladium's RenderLayerAnimationAbility.
package net.threetag.palladium.compat.geckolib.ability;

public class RenderLayerAnimationAbility {
}
