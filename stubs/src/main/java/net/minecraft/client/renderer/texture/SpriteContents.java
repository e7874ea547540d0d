// Stand-in for Minecraft's SpriteContents.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class SpriteContents {
    public final NativeImage[] f_243731_;

    public SpriteContents(NativeImage image) { this.f_243731_ = new NativeImage[]{image}; }

    /**
     * Read from the whole image, while Minecraft's gives one animation frame's size.
     */
    public int m_246492_() { return f_243731_[0].m_84982_(); }
    public int m_245330_() { return f_243731_[0].m_85084_(); }
}
