// Stand-in for Minecraft's AbstractTexture.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    public int m_117963_() { return 0; }
}
