// Stand-in for Minecraft's Minecraft (the client).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public HitResult f_91077_;
    public Screen f_91080_;
    public File f_91069_ = new File(".");
    public boolean paused;
    public ResourceManager resourceManager = new ResourceManager();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();

    public static Minecraft m_91087_() { return instance; }

    public void execute(Runnable task) { task.run(); }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.guiScaledWidth, window.guiScaledHeight);
    }

    public boolean m_91104_() { return paused; }
    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return soundManager; }
    public TextureManager m_91097_() { return textureManager; }
    public ResourceManager m_91098_() { return resourceManager; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public BlockColors m_91298_() { return blockColors; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public EntityModelSet m_167973_() { return entityModels; }
    public ModelManager m_91304_() { return modelManager; }
}
