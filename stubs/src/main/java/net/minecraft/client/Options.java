// Stand-in for Minecraft's Options.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    /** The key mappings of the game and those the mods register; only these get key presses. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92089_, f_92096_));
    public boolean f_92062_;
    public boolean f_92063_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { cameraType = type; }
}
