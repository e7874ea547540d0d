// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;
    private final boolean source;

    public FluidState(Fluid fluid, boolean source) { this.fluid = fluid; this.source = source; }

    public boolean m_192917_(Fluid f) { return fluid == f; }
    public boolean m_76170_() { return source; }
}
