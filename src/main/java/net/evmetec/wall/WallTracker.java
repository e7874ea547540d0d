/*
 * Keeps a per-level saved record of wall blocks, each stored under a long key made from its
 * position together with the block placed there and a game time at which it expires, where a
 * negative time marks a permanent wall. Player ticks drive the removal of expired walls, and
 * block-break events stop tracking walls that players break. The map is written to and read back
 * from a "Walls" list tag. Lookups, breaks and expiry all compare the stored block with the block
 * currently there, so a position that now holds a different block is never cleared as a wall.
 */
package net.evmetec.wall;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.threetag.palladiumcore.event.BlockEvents;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

public class WallTracker extends SavedData {

    private static final String NAME = "evmetec_walls";

    private record Entry(Block block, long expiresAt) {}

    private final Map<Long, Entry> walls = new HashMap<>();
    /**
     * Game time of the last sweep; starting at -1 lets the first tick run a sweep.
     */
    private long lastTick = -1L;

    public static void init() {
        // Drive the lifetime check from the player tick; it runs at most once per game tick.
        LivingEntityEvents.TICK.register(entity -> {
            if (entity instanceof ServerPlayer sp) get(sp.m_284548_()).tick(sp.m_284548_());
        });
        // Breaking a tracked wall stops tracking it. Permanent walls break normally;
        // temporary ones are removed without drops and the default break is cancelled.
        BlockEvents.BREAK.register((levelAccessor, pos, state, player) -> {
            if (levelAccessor instanceof ServerLevel level) {
                WallTracker wt = get(level);
                Entry e = wt.walls.get(pos.m_121878_());
                // A position that now holds a different block is treated as untracked, and the
                // break goes ahead unchanged.
                if (e == null || !state.m_60713_(e.block())) return EventResult.pass();
                wt.walls.remove(pos.m_121878_());
                wt.m_77762_();
                // A negative expiry marks a permanent wall, so its normal break, drops included,
                // goes ahead.
                if (e.expiresAt() < 0L) return EventResult.pass();
                level.m_46961_(pos, false);
                return EventResult.cancel();
            }
            return EventResult.pass();
        });
    }

    public static WallTracker get(ServerLevel level) {
        return level.m_8895_().m_164861_(WallTracker::load, WallTracker::new, NAME);
    }

    /**
     * True only when a wall is tracked at this position and the given state is still the recorded
     * block.
     */
    public boolean has(BlockPos pos, BlockState state) {
        Entry e = walls.get(pos.m_121878_());
        return e != null && state.m_60713_(e.block());
    }

    public void addPermanent(BlockPos pos, Block block) {
        add(pos, block, -1L);
    }

    public void add(BlockPos pos, Block block, long expiresAt) {
        walls.put(pos.m_121878_(), new Entry(block, expiresAt));
        this.m_77762_();
    }

    private void tick(ServerLevel level) {
        long gt = level.m_46467_();
        // Each player triggers this call, so with two players at game time 500 only the first call
        // sweeps and the second returns here.
        if (gt == lastTick || walls.isEmpty()) {
            return;
        }
        lastTick = gt;
        var it = walls.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            // For example, a wall with expiresAt 600 is kept at game time 599 and removed from
            // game time 600 on.
            if (e.getValue().expiresAt() < 0 || e.getValue().expiresAt() > gt) continue;
            BlockPos pos = BlockPos.m_122022_(e.getKey());
            if (!level.m_46749_(pos)) continue; // unloaded — retried on a later tick
            if (level.m_8055_(pos).m_60713_(e.getValue().block())) level.m_46961_(pos, false);
            // The entry is dropped even when the position now holds another block; only unloaded
            // positions are kept for a retry.
            it.remove();
            this.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        walls.forEach((pos, e) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", pos);
            t.m_128359_("Block", BuiltInRegistries.f_256975_.m_7981_(e.block()).toString());
            t.m_128356_("ExpiresAt", e.expiresAt());
            list.add(t);
        });
        tag.m_128365_("Walls", list);
        return tag;
    }

    private static WallTracker load(CompoundTag tag) {
        WallTracker wt = new WallTracker();
        ListTag list = tag.m_128437_("Walls", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation rl = ResourceLocation.m_135820_(t.m_128461_("Block"));
            // An entry whose "Block" string does not parse is skipped and stops being tracked.
            if (rl != null) {
                wt.walls.put(t.m_128454_("Pos"), new Entry(BuiltInRegistries.f_256975_.m_7745_(rl),
                        t.m_128454_("ExpiresAt")));
            }
        }
        return wt;
    }
}
