// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    public final Component f_96539_;
    public Minecraft f_96541_;
    public Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    public Screen(Component title) { this.f_96539_ = title; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {}
    public void m_86600_() {}
    /**
     * Draws nothing; Minecraft's draws the screen's widgets.
     */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    public void m_280273_(GuiGraphics graphics) {}
    public boolean m_7043_() { return true; }
    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape always closes here; Minecraft closes only when shouldCloseOnEsc allows it.
        if (key == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }
}
