package net.evmetec.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/** Client-side copy of every entity's matter cover, keyed by entity id.  Entries expire on their
 *  own game time, so a missed clear cannot leave a cover on forever. */
public class MatterCovers {

    private record Cover(Block block, long until) {}

    private static final Map<Integer, Cover> COVERS = new ConcurrentHashMap<>();

    public static void receive(int entityId, String blockId, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            if (mc.f_91073_ == null) return;
            ResourceLocation id = blockId.isEmpty() ? null : ResourceLocation.m_135820_(blockId);
            Block block = id != null ? BuiltInRegistries.f_256975_.m_7745_(id) : Blocks.f_50016_;
            if (block == Blocks.f_50016_ || ticks <= 0) {
                COVERS.remove(entityId);
            } else {
                COVERS.put(entityId, new Cover(block, mc.f_91073_.m_46467_() + ticks));
            }
        });
    }

    /** The block this entity is wearing right now, or null. */
    @Nullable
    public static Block get(Entity entity) {
        Cover cover = COVERS.get(entity.m_19879_());
        if (cover == null) return null;
        if (entity.m_9236_().m_46467_() >= cover.until()) {
            COVERS.remove(entity.m_19879_());
            return null;
        }
        return cover.block();
    }
}
