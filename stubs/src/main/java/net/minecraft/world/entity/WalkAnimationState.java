// Stand-in for Minecraft's WalkAnimationState.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float f_267358_, f_267371_, f_267406_;
    public void m_267566_(float target, float factor) { f_267358_ = f_267371_; f_267371_ += (target - f_267371_) * factor; f_267406_ += f_267371_; }
    public float m_267756_() { return f_267406_; }
}
