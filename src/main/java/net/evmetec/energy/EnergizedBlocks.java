package net.evmetec.energy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.saveddata.SavedData;
import net.threetag.palladiumcore.event.BlockEvents;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Persisted per-level registry of energized or drained blocks. An EMIT block gives a signal of 15
 * itself; a RECEIVE block gives 15 to reads taken from its side; a DRAINED block reads 0. Only
 * entries without an expiry are saved with the level.
 */
public class EnergizedBlocks extends SavedData {

    /**
     * Modes are single bits so one entry can combine them with OR.
     */
    public static final int RECEIVE = 1;
    public static final int EMIT = 2;
    public static final int DRAINED = 4;
    /** Dark marker, kept only on redstone lamps and torches. */
    public static final int DARK = 8;
    /** Duration meaning the entry never expires. */
    public static final int FOREVER = -1;

    private static final String NAME = "evmetec_energized";

    /** Cheap global gate: false means no loaded level has any entry. */
    public static volatile boolean ANY = false;

    /**
     * Levels are held weakly, so a level nobody else references drops out without explicit
     * removal.
     */
    private static final Map<Level, EnergizedBlocks> LOADED = new WeakHashMap<>();

    private final Map<Long, Entry> blocks = new HashMap<>();
    private long lastTick = -1;

    private static final class Entry {
        int mode;
        long expiresAt;
        /** Amount recorded when the block was energized, reported by paidFor. */
        int paid;

        Entry(int mode, long expiresAt) {
            this.mode = mode;
            this.expiresAt = expiresAt;
        }

        boolean permanent() {
            return this.expiresAt == Long.MAX_VALUE;
        }
    }

    /**
     * Hooks the tick driver (server player ticks) and block-break cleanup.
     */
    public static void init() {
        LivingEntityEvents.TICK.register(entity -> {
            if (entity instanceof ServerPlayer player)
                get(player.m_284548_()).tick(player.m_284548_());
        });

        BlockEvents.BREAK.register((levelAccessor, pos, state, player) -> {
            if (levelAccessor instanceof ServerLevel level) {
                EnergizedBlocks data = get(level);
                // Breaking a block always clears its entry, whatever the mode or expiry.
                if (data.blocks.remove(pos.m_121878_()) != null) {
                    data.m_77762_();
                    refreshAny();
                }
            }
            return EventResult.pass();
        });
    }

    public static EnergizedBlocks get(ServerLevel level) {
        EnergizedBlocks data = LOADED.get(level);
        if (data == null) {
            data = level.m_8895_().m_164861_(EnergizedBlocks::load, EnergizedBlocks::new, NAME);
            LOADED.put(level, data);
            refreshAny();
        }
        return data;
    }

    private static void refreshAny() {
        // Scans every loaded level's data, so ANY turns false only when all are empty.
        ANY = LOADED.values().stream().anyMatch(d -> !d.blocks.isEmpty());
    }

    /** Marks or refreshes a block; the expiry only ever grows. */
    public static void energize(ServerLevel level, BlockPos pos, int mode, int durationTicks) {
        EnergizedBlocks data = get(level);
        // FOREVER becomes Long.MAX_VALUE, the value permanent() tests. At game time 1000 a
        // 200-tick duration expires at 1200.
        long expires = durationTicks == FOREVER ? Long.MAX_VALUE : level.m_46467_() + durationTicks;
        Entry entry = data.blocks.get(pos.m_121878_());
        if (entry != null) {
            // RECEIVE or EMIT clears an existing DARK bit.
            if ((mode & (RECEIVE | EMIT)) != 0) entry.mode &= ~DARK;
            entry.mode |= mode;
            // A permanent entry stays permanent even when refreshed with a timed duration.
            entry.expiresAt = Math.max(entry.expiresAt, expires);
        } else {
            data.blocks.put(pos.m_121878_(), new Entry(mode, expires));
        }
        data.m_77762_();
        // Set directly because an entry was just added; removals instead rescan with refreshAny.
        ANY = true;
        update(level, pos);
    }

    /** Same, also recording the amount paid for the block. */
    public static void energize(ServerLevel level, BlockPos pos, int mode, int durationTicks, int paid) {
        energize(level, pos, mode, durationTicks);
        // Looked up again because the entry may already have existed; paid overwrites any earlier
        // amount.
        Entry entry = get(level).blocks.get(pos.m_121878_());
        if (entry != null) {
            entry.paid = paid;
            get(level).m_77762_();
        }
    }

    public static int paidFor(ServerLevel level, BlockPos pos) {
        Entry entry = get(level).blocks.get(pos.m_121878_());
        return entry == null ? 0 : entry.paid;
    }

    /** A RECEIVE or EMIT entry that never expires. */
    public static boolean isPermanent(ServerLevel level, BlockPos pos) {
        Entry entry = get(level).blocks.get(pos.m_121878_());
        return entry != null && entry.permanent() && (entry.mode & (RECEIVE | EMIT)) != 0;
    }

    /**
     * Resolves a position to a permanently-energized block: the block itself, or – for a two-half
     * block or a piston head – its permanent partner. Null when neither is permanent.
     */
    public static BlockPos findPermanent(ServerLevel level, BlockPos pos) {
        if (isPermanent(level, pos)) return pos;
        BlockState state = level.m_8055_(pos);
        BlockPos other = null;
        if (state.m_61138_(BlockStateProperties.f_61401_))
            other = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        else if (state.m_60734_() instanceof PistonHeadBlock)
            other = pos.m_121945_(state.m_61143_(BlockStateProperties.f_61372_).m_122424_());
        return other != null && isPermanent(level, other) ? other : null;
    }

    /** Replaces any entry with a DRAINED one that never expires. */
    public static void drain(ServerLevel level, BlockPos pos) {
        EnergizedBlocks data = get(level);
        // Replacing the entry discards earlier mode bits and the paid amount.
        data.blocks.put(pos.m_121878_(), new Entry(DRAINED, Long.MAX_VALUE));
        data.m_77762_();
        ANY = true;
        update(level, pos);
    }

    /** True only when the block's redstone is actually suppressed (DRAINED). */
    public static boolean isDrained(Level level, BlockPos pos) {
        // Reads LOADED directly instead of get, so it never creates or loads data and also accepts
        // a non-server Level; before the first get it answers false.
        EnergizedBlocks data = LOADED.get(level);
        if (data == null || data.blocks.isEmpty())
            return false;
        Entry entry = data.blocks.get(pos.m_121878_());
        // DRAINED ignores expiresAt, unlike EMIT, RECEIVE and DARK; drain always stores it with no
        // expiry.
        return entry != null && (entry.mode & DRAINED) != 0;
    }

    /** True while a DARK entry has not expired. */
    public static boolean isDark(Level level, BlockPos pos) {
        EnergizedBlocks data = LOADED.get(level);
        if (data == null || data.blocks.isEmpty())
            return false;
        Entry entry = data.blocks.get(pos.m_121878_());
        return entry != null && (entry.mode & DARK) != 0 && entry.expiresAt > level.m_46467_();
    }

    /**
     * Clears a DARK bit, dropping the entry when no mode is left. Returns whether it did.
     */
    public static boolean undark(ServerLevel level, BlockPos pos) {
        EnergizedBlocks data = get(level);
        Entry entry = data.blocks.get(pos.m_121878_());
        if (entry == null || (entry.mode & DARK) == 0) return false;
        entry.mode &= ~DARK;
        // An entry left with no mode bits is removed, so an empty mode is never kept.
        if (entry.mode == 0) data.blocks.remove(pos.m_121878_());
        data.m_77762_();
        refreshAny();
        update(level, pos);
        return true;
    }

    /** Removes any entry for the block; true when something was released. */
    public static boolean release(ServerLevel level, BlockPos pos) {
        EnergizedBlocks data = get(level);
        if (data.blocks.remove(pos.m_121878_()) == null) return false;
        data.m_77762_();
        refreshAny();
        update(level, pos);
        return true;
    }

    /**
     * Redstone power of the block on {@code direction} for a neighbor's getSignal: 15 when the block
     * is EMIT or the block it is read from is RECEIVE, 0 when it is DRAINED, and -1 means hands off.
     */
    public static int signal(ServerLevel level, BlockPos pos, Direction direction) {
        EnergizedBlocks data = LOADED.get(level);
        if (data == null || data.blocks.isEmpty())
            return -1;
        Entry self = data.blocks.get(pos.m_121878_());
        if (self != null && (self.mode & EMIT) != 0 && self.expiresAt > level.m_46467_())
            return 15;
        // The entry consulted is the neighbour on the side opposite to direction, so a RECEIVE
        // block raises only reads taken from it.
        Entry receiver = data.blocks.get(pos.m_121945_(direction.m_122424_()).m_121878_());
        if (receiver != null && (receiver.mode & RECEIVE) != 0 && receiver.expiresAt > level.m_46467_())
            return 15;
        // -1 tells the caller to keep its normal power. DRAINED forces 0 only when neither EMIT
        // nor a RECEIVE neighbour gave 15 above.
        return self != null && (self.mode & DRAINED) != 0 ? 0 : -1;
    }

    private void tick(ServerLevel level) {
        long now = level.m_46467_();
        // Several server players tick the same level each game tick; lastTick limits the sweep to
        // one pass per tick, and an empty registry skips it.
        if (now == this.lastTick || this.blocks.isEmpty())
            return;
        this.lastTick = now;
        List<BlockPos> expired = new ArrayList<>();
        Iterator<Map.Entry<Long, Entry>> it = this.blocks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Entry> e = it.next();
            BlockPos pos = BlockPos.m_122022_(e.getKey());
            // Once a second, entries in loaded chunks are dropped when their block is gone or no
            // longer matches the mode (DRAINED needs its marker block, DARK a lamp or torch).
            boolean gone = now % 20 == 0 && level.m_46749_(pos) && (level.m_8055_(pos).m_60795_()
                    || (e.getValue().mode & DRAINED) != 0 && !level.m_8055_(pos).m_60713_(Blocks.f_50088_)
                    || (e.getValue().mode & DARK) != 0
                            && !(level.m_8055_(pos).m_60734_() instanceof RedstoneLampBlock)
                            && !(level.m_8055_(pos).m_60734_() instanceof RedstoneTorchBlock));
            // An entry whose expiresAt equals now is dropped here, matching the strict "expiresAt
            // > now" tests in signal and isDark.
            if (e.getValue().expiresAt > now && !gone)
                continue;
            // Removal goes through the iterator; neighbour updates wait until the loop ends, so
            // neighbours see the entries already gone.
            expired.add(pos);
            it.remove();
        }
        if (expired.isEmpty())
            return;
        m_77762_();
        refreshAny();
        for (BlockPos pos : expired) {
            // Only live-update what's loaded.
            if (level.m_46749_(pos))
                update(level, pos);
        }
    }

    public static void update(Level level, BlockPos pos) {
        level.m_46586_(pos, Blocks.f_50330_, pos);
        level.m_46672_(pos, Blocks.f_50330_);
    }

    private static EnergizedBlocks load(CompoundTag tag) {
        EnergizedBlocks data = new EnergizedBlocks();
        // Type 10 selects compound tags in the list.
        for (Tag t : tag.m_128437_("blocks", 10)) {
            CompoundTag entry = (CompoundTag) t;
            // Only entries without an expiry are written, so every loaded entry is restored with
            // no expiry.
            Entry loaded = new Entry(entry.m_128451_("mode"), Long.MAX_VALUE);
            loaded.paid = entry.m_128451_("paid");
            data.blocks.put(entry.m_128454_("pos"), loaded);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Only permanent entries are saved.
        ListTag list = new ListTag();
        for (Map.Entry<Long, Entry> e : this.blocks.entrySet()) {
            // Timed entries are not saved and are gone after the level reloads.
            if (!e.getValue().permanent()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("pos", e.getKey());
            entry.m_128405_("mode", e.getValue().mode);
            entry.m_128405_("paid", e.getValue().paid);
            list.add(entry);
        }
        tag.m_128365_("blocks", list);
        return tag;
    }
}
