// Stand-in for Minecraft's AnimationState.
package net.minecraft.world.entity;

public class AnimationState {
    private long startTick = Long.MAX_VALUE;
    public void m_216977_(int tick) { startTick = tick; }
    public void m_216973_() { startTick = Long.MAX_VALUE; }
}
