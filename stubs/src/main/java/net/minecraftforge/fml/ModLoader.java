// Stand-in for Forge's ModLoader: constructs a @Mod class and registers the @Mod.EventBusSubscriber classes beside it.
package net.minecraftforge.fml;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoader {
    /** Loads the mod as Forge does; one process holds client and server, so every Dist's subscribers register. */
    public static Object load(Class<?> modClass) {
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
