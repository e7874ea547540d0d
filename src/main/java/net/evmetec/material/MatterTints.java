/*
 * Moves up to six RGB colours per block between a block entity's "data" compound, under the keys
 * Color0 to Color5, and an entity's string property MATTER_TINTS. getAll parses that property
 * afresh on every call. set rebuilds and rewrites the whole string, so get and set hold no cache
 * between calls. forTintIndex then picks one colour out of a captured array.
 */
package net.evmetec.material;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.threetag.palladium.util.property.EntityPropertyHandler;

import org.jetbrains.annotations.Nullable;

public class MatterTints {
    /**
     * Fixes the array length and the key count; getAll drops entries with any other count.
     */
    public static final int COLORS = 6;

    /** Reads the Color0..Color5 entries of the block entity's data, or null if none are set. */
    @Nullable
    public static int[] capture(ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) return null;
        // Any exception while reading yields null, the same as having no colours.
        try {
            CompoundTag data = blockEntity.m_187482_().m_128469_("data");
            int[] colors = new int[COLORS];
            boolean any = false;
            for (int i = 0; i < COLORS; i++) {
                if (data.m_128441_("Color" + i)) {
                    colors[i] = data.m_128451_("Color" + i);
                    any = true;
                } else colors[i] = 0xFFFFFF;
            }
            return any ? colors : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes captured colors into the block entity's data and syncs the block. */
    public static void applyTo(ServerLevel level, BlockPos pos, int[] colors) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null || colors == null) return;
        try {
            CompoundTag tag = blockEntity.m_187482_();
            CompoundTag data = tag.m_128469_("data");
            // colors shorter than COLORS throws inside the try, and that exception is silently
            // ignored.
            for (int i = 0; i < COLORS; i++) data.m_128405_("Color" + i, colors[i]);
            tag.m_128365_("data", data);
            blockEntity.m_142466_(tag);
            blockEntity.m_6596_();
            BlockState state = level.m_8055_(pos);
            level.m_7260_(pos, state, state, 3);
        } catch (Exception ignored) {
        }
    }

    /** The captured color for a tint index: indices 0 and 2 are swapped, the rest map directly. */
    public static int forTintIndex(int[] colors, int tintIndex) {
        // tintIndex 0 reads colors[2], 2 reads colors[0], 4 reads colors[4]. Negative or too-large
        // indices give white, and alpha bits are masked off.
        int index = tintIndex == 0 ? 2 : tintIndex == 2 ? 0 : tintIndex;
        return index >= 0 && index < colors.length ? colors[index] & 0xFFFFFF : 0xFFFFFF;
    }

    // the property holds the colors per block as hex values: "namespace:block=fff,...;namespace:block=..."
    public static Map<Block, int[]> getAll(Entity entity) {
        Map<Block, int[]> map = new LinkedHashMap<>();
        // A missing handler or an unregistered property becomes "", which gives an empty map.
        String raw = EntityPropertyHandler.getHandler(entity)
                .filter(h -> h.isRegistered(EvmetecProperties.MATTER_TINTS))
                .map(h -> h.get(EvmetecProperties.MATTER_TINTS)).orElse("");
        if (raw == null || raw.isEmpty()) return map;
        for (String entry : raw.split(";")) {
            String[] kv = entry.split("=", 2);
            if (kv.length != 2) continue;
            // Entries naming an unregistered block id are skipped.
            Block block = BuiltInRegistries.f_256975_.m_6612_(ResourceLocation.m_135820_(kv[0])).orElse(null);
            String[] values = kv[1].split(",");
            if (block == null || values.length != COLORS) continue;
            int[] colors = new int[COLORS];
            try {
                // A single bad hex value drops the whole entry, not just that colour.
                for (int i = 0; i < COLORS; i++) colors[i] = Integer.parseInt(values[i], 16);
            } catch (NumberFormatException e) {
                continue;
            }
            // The LinkedHashMap keeps the string's order. A repeated block id keeps its first
            // position but takes the colours of its last entry.
            map.put(block, colors);
        }
        return map;
    }

    @Nullable
    public static int[] get(Entity entity, Block block) {
        return getAll(entity).get(block);
    }

    public static void set(Entity entity, Block block, @Nullable int[] colors) {
        Map<Block, int[]> map = getAll(entity);
        if (colors == null) {
            // Removing a block that has no entry returns without rewriting the property.
            if (map.remove(block) == null) return;
        } else map.put(block, colors);
        StringBuilder raw = new StringBuilder();
        for (var e : map.entrySet()) {
            if (raw.length() > 0) raw.append(';');
            raw.append(BuiltInRegistries.f_256975_.m_7981_(e.getKey())).append('=');
            for (int i = 0; i < COLORS; i++) {
                if (i > 0) raw.append(',');
                // Written as lowercase hex without padding, so 0x00FF00 becomes "ff00", which
                // getAll parses back to the same value.
                raw.append(Integer.toHexString(e.getValue()[i] & 0xFFFFFF));
            }
        }
        EntityPropertyHandler.getHandler(entity).ifPresent(h -> {
            // Nothing is stored when the property isn't registered for this entity.
            if (h.isRegistered(EvmetecProperties.MATTER_TINTS)) h.set(EvmetecProperties.MATTER_TINTS, raw.toString());
        });
    }
}
