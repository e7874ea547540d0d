/*
 * Records temporarily transmuted blocks per dimension and puts each original back when it expires
 * or when the block is broken. add fills the shared blocks map. The player-tick hook from init
 * drives tick to restore expired entries, and the break hook restores early. get gives all three
 * the same per-level instance, and m_7176_ and load keep pending entries across reloads.
 */
package net.evmetec.matterpower;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.threetag.palladiumcore.event.BlockEvents;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/** Per-dimension record of temporarily transmuted blocks; expiry runs on the player tick. */
public class TransmuteTracker extends SavedData {

    private static final String NAME = "evmetec_transmuted";

    /**
     * Keyed by pos.m_121878_(), so a position has at most one entry and a later add there replaces
     * the earlier one.
     */
    private final Map<Long, Entry> blocks = new HashMap<>();
    /**
     * Kept only in memory, so after a reload the first call to tick always sweeps.
     */
    private long lastTick = -1L;

    public static void init() {
        // Each server player's tick calls tick for their own level, so several players in one
        // level call it several times per game tick; lastTick lets only the first of those calls
        // do the sweep.
        LivingEntityEvents.TICK.register(entity -> {
            if (entity instanceof ServerPlayer player) {
                get(player.m_284548_()).tick(player.m_284548_());
            }
        });

        // Breaking a transmuted block puts the original back instead.
        BlockEvents.BREAK.register((levelAccessor, pos, state, player) -> {
            if (levelAccessor instanceof ServerLevel level) {
                TransmuteTracker tracker = get(level);
                Entry entry = tracker.blocks.get(pos.m_121878_());

                // Restores only while the block is still of type into; otherwise the break
                // proceeds normally and the stale entry is left for tick to drop.
                if (entry != null && state.m_60713_(entry.into())) {
                    tracker.blocks.remove(pos.m_121878_());
                    tracker.m_77762_();
                    level.m_7731_(pos, entry.original(), 3);
                    return EventResult.cancel();
                }
            }

            return EventResult.pass();
        });
    }

    public static TransmuteTracker get(ServerLevel level) {
        return level.m_8895_().m_164861_(tag -> load(level, tag), TransmuteTracker::new, NAME);
    }

    public boolean has(BlockPos pos) {
        return this.blocks.containsKey(pos.m_121878_());
    }

    public void add(BlockPos pos, BlockState original, Block into, long expiresAt) {
        // Only records the entry; the world is not changed here.
        this.blocks.put(pos.m_121878_(), new Entry(original, into, expiresAt));
        this.m_77762_();
    }

    private void tick(ServerLevel level) {
        long now = level.m_46467_();

        // Skips any further call in the same game tick; an empty map returns before lastTick is
        // updated.
        if (now == this.lastTick || this.blocks.isEmpty()) {
            return;
        }

        this.lastTick = now;
        Iterator<Map.Entry<Long, Entry>> it = this.blocks.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Long, Entry> e = it.next();

            // Entries due at or before now are handled: with expiresAt 1200, the entry is kept at
            // now 1199 and processed at now 1200.
            if (e.getValue().expiresAt() > now) {
                continue;
            }

            BlockPos pos = BlockPos.m_122022_(e.getKey());

            if (!level.m_46749_(pos)) {
                continue; // unloaded; keep until the area loads
            }

            // Only restore while the block is still the one we made.
            if (level.m_8055_(pos).m_60713_(e.getValue().into())) {
                level.m_7731_(pos, e.getValue().original(), 3);
                level.m_46796_(2001, pos, Block.m_49956_(e.getValue().original()));
            }

            // Removed even when not restored, so a block changed in the meantime is forgotten
            // rather than overwritten.
            it.remove();
            this.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        // One compound per entry holding Pos, the original state, the into block's registry id as
        // text, and ExpiresAt; load reads the same keys.
        this.blocks.forEach((pos, entry) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", pos);
            t.m_128365_("Original", NbtUtils.m_129202_(entry.original()));
            t.m_128359_("Into", BuiltInRegistries.f_256975_.m_7981_(entry.into()).toString());
            t.m_128356_("ExpiresAt", entry.expiresAt());
            list.add(t);
        });

        tag.m_128365_("Blocks", list);
        return tag;
    }

    private static TransmuteTracker load(ServerLevel level, CompoundTag tag) {
        TransmuteTracker tracker = new TransmuteTracker();
        ListTag list = tag.m_128437_("Blocks", 10);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation into = ResourceLocation.m_135820_(t.m_128461_("Into"));

            // An Into string that doesn't parse skips just that entry instead of failing the whole
            // load.
            if (into == null) {
                continue;
            }

            BlockState original = NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), t.m_128469_("Original"));
            tracker.blocks.put(t.m_128454_("Pos"), new Entry(original, BuiltInRegistries.f_256975_.m_7745_(into), t.m_128454_("ExpiresAt")));
        }

        return tracker;
    }

    private record Entry(BlockState original, Block into, long expiresAt) {
    }
}
