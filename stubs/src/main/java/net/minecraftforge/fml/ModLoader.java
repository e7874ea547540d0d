// Stand-in for Forge's ModLoader: constructs a @Mod class and registers the @Mod.EventBusSubscriber classes beside it.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.alienevo.AlienEvoMod;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoader {
    /** The other mods of this game, loaded beside the one asked for as Forge loads every mod it finds. */
    private static final List<Class<?>> BESIDE = new ArrayList<>(List.of(AlienEvoMod.class));

    /** Loads the mod (and, the first time, the mods beside it) as Forge does, then the client starts. */
    public static Object load(Class<?> modClass) {
        BESIDE.remove(modClass);
        while (!BESIDE.isEmpty()) construct(BESIDE.remove(0));
        Object mod = construct(modClass);
        Minecraft.m_91087_().start();
        return mod;
    }

    /** Constructs the @Mod class; one process holds client and server, so every Dist's subscribers register. */
    private static Object construct(Class<?> modClass) {
        String root = modClass.getPackageName().split("\\.")[0] + "/" + modClass.getPackageName().split("\\.")[1];
        for (String path : ResourceManager.list(root).keySet()) {
            if (!path.endsWith(".class") || path.contains("$")) continue;
            Class<?> type;
            try {
                type = Class.forName((root + "/" + path.substring(0, path.length() - 6)).replace('/', '.'), false, modClass.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modClass.getAnnotation(Mod.class).value())) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
        }
        try {
            return modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't construct " + modClass.getName(), e);
        }
    }
}
