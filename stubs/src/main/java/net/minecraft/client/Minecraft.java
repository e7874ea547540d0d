// Stand-in for Minecraft's Minecraft (the client).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.MutableComponent;
import java.util.ArrayList;
import java.util.List;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.event.PalladiumClientEvents;
import net.threetag.palladium.compat.kubejs.RegisterGuiOverlaysEventJS;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.threetag.palladiumcore.event.ClientTickEvents;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;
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
    public final Gui gui = new Gui();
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

    /** The client starts with the language files of every namespace (en_us), which texts and components read. */
    private Minecraft() {
        resourceManager.readJson("lang").forEach((id, json) -> {
            if (id.m_135815_().equals("en_us")) json.entrySet().forEach(e -> I18n.language.put(e.getKey(), e.getValue().getAsString()));
        });
        MutableComponent.translator = I18n.language::get;
    }

    private boolean started;

    /** The client starts once the mods are loaded: Palladium's animations are registered, kept by id. */
    public void start() {
        if (started) return;
        started = true;
        PalladiumClientEvents.REGISTER_ANIMATIONS.invoker().register(PalladiumAnimation.ANIMATIONS::put);
    }

    /** The server player that this client plays, in the same process. */
    public ServerPlayer serverPlayer;

    /** The client joins as the server's player: its resources (re)load, a client level and a LocalPlayer with the same id. */
    public void join(ServerPlayer player) {
        PackRenderLayerManager.getInstance().reload(resourceManager);
        serverPlayer = player;
        delivered = 0;
        f_91080_ = null;
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(f_91073_, player.m_6302_());
        f_91074_.m_20084_(player.m_20148_());
        f_91074_.m_20234_(player.m_19879_());
        f_91073_.m_7967_(f_91074_);
        sync();
    }

    /** How many of the server player's messages have reached the client player. */
    private int delivered;

    /** What the server sends the client each tick: where its player is, what it holds and what it was told. */
    private void sync() {
        ServerPlayer from = serverPlayer;
        for (delivered = Math.min(delivered, from.received.size()); delivered < from.received.size(); ) f_91074_.received.add(from.received.get(delivered++));
        f_91073_.gameTime = from.m_9236_().m_46467_();
        f_91074_.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.m_146909_());
        f_91074_.m_20256_(from.m_20184_());
        f_91074_.f_19797_ = from.f_19797_;
        f_91074_.m_21153_(from.m_21223_());
        f_91074_.m_19880_().clear();
        f_91074_.m_19880_().addAll(from.m_19880_());
        for (int i = 0; i < from.m_150109_().m_6643_(); i++) f_91074_.m_150109_().m_6836_(i, from.m_150109_().m_8020_(i));
        f_91074_.m_150109_().f_35977_ = from.m_150109_().f_35977_;
    }

    /** A client tick: Forge's start and end events around the synced player (its movement input posted), the client entities, screen and sounds. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            sync();
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.MovementInputUpdateEvent(f_91074_, f_91074_.f_108618_));
            for (Entity entity : new ArrayList<>(f_91073_.entities)) entity.m_8119_();
            if (f_91080_ != null) f_91080_.m_86600_();
            soundManager.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        ClientTickEvents.CLIENT_POST.invoker().clientTick(this);
    }

    /** Draws a frame: the HUD overlays (the mods' and the packs'), then the open screen. Only text and fills are kept. */
    public GuiGraphics render(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91074_ == null) return graphics;
        List<OverlayRegistry.IngameOverlay> overlays = new ArrayList<>(OverlayRegistry.OVERLAYS.values());
        overlays.addAll(RegisterGuiOverlaysEventJS.OVERLAYS.values());
        for (OverlayRegistry.IngameOverlay overlay : overlays) overlay.render(this, gui, graphics, partialTick, window.guiScaledWidth, window.guiScaledHeight);
        if (f_91080_ != null) f_91080_.m_88315_(graphics, 0, 0, partialTick);
        return graphics;
    }

    /** A key pressed on the keyboard: each key mapping that the options hold and that is bound to it is clicked. */
    public void press(int key) {
        for (KeyMapping mapping : f_91066_.keyMappings) if (mapping.m_90832_(key, 0)) mapping.clicks++;
    }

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
