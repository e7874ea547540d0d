// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

public class Level implements BlockGetter {
    public boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public long gameTime;
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final DamageSources damageSources = new DamageSources();

    @Override public BlockState m_8055_(BlockPos pos) { BlockState s = blocks.get(pos); return s != null ? s : Blocks.f_50016_.m_49966_(); }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /**
     * Flags are ignored and nothing is notified; unlike the game, it returns true even for an
     * unchanged state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_8055_(pos).m_60713_(state.m_60734_())) blockEntities.remove(pos);
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }
    /**
     * The drop flag is ignored: nothing drops and no break effect plays.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) { return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    /**
     * Always leaves air; the game leaves the block's fluid, such as water, in place.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /** Chunks that are not loaded, as {chunk x, chunk z}; every other chunk is. */
    public final java.util.Set<List<Integer>> unloaded = new java.util.HashSet<>();
    public boolean m_46749_(BlockPos pos) { return !unloaded.contains(List.of(pos.m_123341_() >> 4, pos.m_123343_() >> 4)); }
    /**
     * These four are no-ops; the game notifies neighbours and clients.
     */
    public void m_46672_(BlockPos pos, Block block) {}
    public void m_46586_(BlockPos pos, Block block, BlockPos fromPos) {}
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public void m_46796_(int type, BlockPos pos, int data) {}

    public long m_46467_() { return gameTime; }
    public GameRules m_46469_() { return gameRules; }
    public Scoreboard m_6188_() { return scoreboard; }
    public RandomSource m_213780_() { return f_46441_; }
    public RegistryAccess m_9598_() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources; }
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) { return m_9598_().m_175515_(key); }

    /**
     * Always accepts, even an entity already added; the game can refuse.
     */
    public boolean m_7967_(Entity entity) { entities.add(entity); return true; }

    /** One tick: the clock, then every entity that is still there. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) if (!entity.m_213877_()) entity.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return m_6443_(Entity.class, box, e -> e != except && filter.test(e)); }
    public List<? extends Player> m_6907_() { List<Player> out = new ArrayList<>(); for (Entity e : entities) if (e instanceof Player p) out.add(p); return out; }
    /**
     * The last flag is ignored here, so spectators count too, unlike the game.
     */
    public Player m_45924_(double x, double y, double z, double distance, boolean creativeToo) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Entity e : entities) {
            if (!(e instanceof Player p)) continue;
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z, d = dx * dx + dy * dy + dz * dz;
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    /**
     * Tests each shape's bounding box only; the game tests exact shapes.
     */
    public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = m_8055_(pos).m_60812_(this, pos).m_83216_(x, y, z);
                    if (!shape.m_83281_() && shape.m_83215_().m_82381_(box)) out.add(shape);
                }
        return out;
    }
    /**
     * Only blocks count; the game also checks entities and the world border.
     */
    public boolean m_45756_(Entity entity, AABB box) { return !m_186434_(entity, box).iterator().hasNext(); }
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.m_60812_(this, pos).m_83216_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        // Any entity here blocks it; the game skips entities that do not block building.
        return shape.m_83281_() || m_45976_(Entity.class, shape.m_83215_()).isEmpty();
    }

    /**
     * Hits each shape's bounding box, ignores fluids and gives up after 4096 cells, unlike the
     * game.
     */
    public BlockHitResult m_45547_(ClipContext c) {
        Vec3 from = c.from, to = c.to;
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        Direction face = nearest(-dx, -dy, -dz);
        for (int i = 0; i < 4096; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            VoxelShape shape = (c.block == ClipContext.Block.OUTLINE ? m_8055_(pos).m_60808_(this, pos) : m_8055_(pos).m_60812_(this, pos)).m_83216_(x, y, z);
            if (!shape.m_83281_()) {
                AABB b = shape.m_83215_();
                Vec3 hit = b.m_82371_(from, to).orElse(null);
                if (hit != null) return new BlockHitResult(hit, faceOf(b, hit, face), pos, false);
            }
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx < ty && tx < tz) { x += sx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty < tz) { y += sy; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { z += sz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.m_82426_(to, nearest(-dx, -dy, -dz), BlockPos.m_274446_(to));
    }
    private static Direction nearest(double x, double y, double z) {
        if (Math.abs(x) >= Math.abs(y) && Math.abs(x) >= Math.abs(z)) return x > 0 ? Direction.EAST : Direction.WEST;
        if (Math.abs(y) >= Math.abs(z)) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }
    private static Direction faceOf(AABB b, Vec3 p, Direction fallback) {
        double e = 1.0E-7;
        if (Math.abs(p.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (Math.abs(p.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (Math.abs(p.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (Math.abs(p.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (Math.abs(p.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        if (Math.abs(p.f_82481_ - b.f_82293_) < e) return Direction.SOUTH;
        return fallback;
    }

    /**
     * This and the next three do nothing here; the game plays sounds and particles.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    /** An explosion hurts every other entity within twice its radius, less with distance (blocks are left alone). */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        double reach = radius * 2.0;
        for (Entity e : m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), Entity::m_6084_)) {
            // No exposure factor or knockback, unlike the game, so walls give no cover.
            double impact = 1.0 - Math.sqrt(e.m_20182_().m_82557_(new Vec3(x, y, z))) / reach;
            if (impact > 0) e.m_6469_(net.minecraft.world.damagesource.DamageSources.source("explosion", source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    public enum ExplosionInteraction { NONE }
}
