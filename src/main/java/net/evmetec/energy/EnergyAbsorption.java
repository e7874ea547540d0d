/*
 * Turns things the player aims at or holds into energy: a charged creeper, a redstone source, held
 * redstone or FE items, or a lightning strike. The aimed paths start in absorb, which picks the
 * closer of the looked-at entity and the raycast block, then dispatches to absorbEntity or
 * absorbBlock. Each successful path follows the same order: check the tank with full, remove or
 * switch off the source, add energy, draw the spark stream, play a sound, then report through
 * gained. State shared across calls is the per-player cooldown in LAST and the set of lightning
 * bolts that have already paid out.
 */
package net.evmetec.energy;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneOreBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.dna.DnaActives;
import net.evmetec.mastery.EnergyMastery;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.matterpower.TransmuteTracker;
import net.evmetec.power.Osmosians;
import net.evmetec.power.ability.EnergyPowerAbility;
import net.evmetec.wall.WallTracker;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Energy-mode absorption: drains charged creepers, redstone sources, held redstone and
 * FE items, and lightning into the player's energy. The player's own matter (walls and
 * transmuted blocks) cannot be drained.
 */
public class EnergyAbsorption {
    /**
     * Energy amounts each source pays. TAKE_BACK is the amount passed to
     * EnergyPowerAbility.recharge when sneaking at a block.
     */
    public static final int REDSTONE_BLOCK = 900;
    public static final int REDSTONE_DUST = 100;
    public static final int CHARGED_CREEPER = 1000;
    public static final int LIGHTNING = 3000;
    public static final int COMPONENT = 100;
    public static final int GLOW = 100;
    public static final int TAKE_BACK = 100;

    /** The golden spark particle of drained energy. */
    public static final DustParticleOptions SPARK =
        new DustParticleOptions(new Vector3f(1.0f, 0.85f, 0.2f), 1.0f);

    /**
     * Game time of each player's last allowed absorb, keyed by UUID. once reads it for absorb,
     * absorbFromEntity, absorbHeld and drainFeItem, so they all share one cooldown.
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();

    /**
     * Absorbs from whatever the player looks at within reach: the looked-at entity,
     * or else the targeted block.
     */
    public static void absorb(ServerLevel level, Player player, float reach) {
        // The cooldown comes first, so a call during the cooldown does nothing and sends no
        // message at all.
        if (!once(level, player)) return;
        // Only treat a block as the target if it's closer than the looked-at entity.
        Entity target = DnaActives.lookedAtEntity(player, reach);
        HitResult hit = player.m_19907_(reach, 1f, false);

        // A block hit counts as closer only when an entity was also found; with no entity,
        // blockCloser stays false and the block branches below still run.
        boolean blockCloser = hit.m_6662_() == HitResult.Type.BLOCK && target != null
            && hit.m_82450_().m_82557_(player.m_146892_())
                < target.m_20182_().m_82557_(player.m_146892_());

        // An entity wins when it exists and no block lies in front of it.
        if (target != null && !blockCloser) {
            absorbEntity(level, player, target);
            return;
        }
        // Sneaking at a block first tries to recharge it; only if that does nothing is
        // the block absorbed. (See EnergyPowerAbility.)
        if (player.m_6144_() && hit instanceof BlockHitResult bhr
                && hit.m_6662_() == HitResult.Type.BLOCK && (target == null || blockCloser)
                && EnergyPowerAbility.recharge(level, player, bhr.m_82425_(), TAKE_BACK)) {
            return;
        }
        // Reached when sneaking did not recharge anything, or when not sneaking.
        if (hit instanceof BlockHitResult bhr && hit.m_6662_() == HitResult.Type.BLOCK) {
            absorbBlock(level, player, bhr.m_82425_());
            return;
        }
        // Neither an entity nor a block was hit within reach.
        player.m_5661_(Component.m_237115_("message.evmetec.energy_nothing")
            .m_130940_(ChatFormatting.GRAY), true);
    }

    /** Absorbs from a specific entity, rate-limited like absorb. */
    public static void absorbFromEntity(ServerLevel level, Player player, Entity entity) {
        // Skips the raycast in absorb, but still spends the shared cooldown.
        if (once(level, player)) absorbEntity(level, player, entity);
    }

    /** Rate limit: at most one absorb per player every 5 ticks. */
    private static boolean once(ServerLevel level, Player player) {
        // Example: with a stored time of 100, a call at 103 gives a difference of 3 and is
        // refused, while a call at 105 is allowed and stores 105.
        Long last = LAST.get(player.m_20148_());
        // A negative difference, meaning the stored time is ahead of the level's clock, is not
        // treated as cooling down.
        if (last != null && level.m_46467_() - last >= 0 && level.m_46467_() - last < 5) return false;
        // The time is stored only on allowed calls, so repeated refused clicks do not extend the
        // wait.
        LAST.put(player.m_20148_(), level.m_46467_());
        return true;
    }

    private static void absorbEntity(ServerLevel level, Player player, Entity entity) {
        // Only creepers for which m_7090_ returns true pay out; every other entity falls through
        // to the no-charge message.
        if (entity instanceof Creeper creeper && creeper.m_7090_()) {
            // The mastery and tank checks come before any change, so a refused drain leaves the
            // creeper charged.
            if (!EnergyMastery.require(player, EnergyMastery.CREEPERS, "Draining charged creepers")) return;
            if (full(player)) return;
            // The creeper loses its charge before the energy is added, so it pays once per drain.
            setPowered(creeper, false);
            int got = EvmetecProperties.addEnergy(player, CHARGED_CREEPER);
            // The stream starts at the creeper's mid-height.
            drawStream(level, creeper.m_20182_().m_82520_(0, creeper.m_20206_() / 2, 0), player);
            level.m_6263_(null, creeper.m_20185_(), creeper.m_20186_(), creeper.m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.6f);
            gained(level, player, got, creeper.m_7755_());
            return;
        }
        // Anything else has no charge to give.
        player.m_5661_(Component.m_237110_("message.evmetec.energy_no_charge",
                entity.m_7755_())
            .m_130940_(ChatFormatting.GRAY), true);
    }

    private static void absorbBlock(ServerLevel level, Player player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();

        // Blocks recorded by WallTracker or TransmuteTracker belong to the player and are refused
        // before anything else is checked.
        if (WallTracker.get(level).has(pos, state) || TransmuteTracker.get(level).has(pos)) {
            player.m_5661_(Component.m_237110_("message.evmetec.energy_own_matter",
                    block.m_49954_())
                .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // Draining an energized block returns what was paid for it (or a flat amount
        // when nothing was recorded).
        BlockPos src = EnergizedBlocks.findPermanent(level, pos);
        // A permanently energized block found by EnergizedBlocks.findPermanent refunds first,
        // whatever kind of block sits at pos.
        if (src != null) {
            if (full(player)) return;
            int paid = EnergizedBlocks.paidFor(level, src);
            EnergizedBlocks.release(level, src);
            // A recorded payment of 0 or less falls back to the flat COMPONENT amount.
            int got = EvmetecProperties.addEnergy(player, paid > 0 ? paid : COMPONENT);
            drawStream(level, Vec3.m_82512_(pos), player);
            level.m_5594_(null, pos, SoundEvents.f_11738_, SoundSource.PLAYERS, 0.6f, 1.8f);
            gained(level, player, got, block.m_49954_());
            return;
        }

        // Already-drained blocks have nothing left to give.
        if (block == EvmetecBlocks.DRAINED_REDSTONE_WIRE.get()
                || block == EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get()
                || (block == Blocks.f_50088_ && EnergizedBlocks.isDrained(level, pos))) {
            // Drained variants, and live dust that EnergizedBlocks marks as drained, are refused
            // with their own message before energyOf is consulted.
            player.m_5661_(Component.m_237110_("message.evmetec.energy_drained", block.m_49954_())
                .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // drain picks the drain sound and pitch below. Dust returns earlier through drainDustLine,
        // so on that path drain is true only for the redstone block.
        int amount = energyOf(state);
        boolean drain = block == Blocks.f_50330_ || block == Blocks.f_50088_;
        if (amount == 0) {
            player.m_5661_(Component.m_237110_("message.evmetec.energy_no_power", block.m_49954_())
                .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The tank check follows the zero check, so an unpowered block reports "no power" even
        // when the tank is full.
        if (full(player)) return;

        Vec3 from = Vec3.m_82512_(pos);
        if (block == Blocks.f_50330_) {
            // A redstone block turns into its drained form.
            level.m_7731_(pos, EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get().m_49966_(), 3);
        } else if (block == Blocks.f_50088_) {
            // A dust line is drained as a whole, outward from the clicked wire.
            drainDustLine(level, player, pos);
            return;
        } else {
            switchOff(level, pos, state);
        }
        // Energy is added after the block has changed, so the world state never keeps a source
        // that has already paid.
        int got = EvmetecProperties.addEnergy(player, amount);
        // Particle stream from the source to the player.
        drawStream(level, from, player);
        level.m_5594_(null, pos, drain ? SoundEvents.f_11738_ : SoundEvents.f_12088_,
            SoundSource.PLAYERS, 0.8f, drain ? 1.4f : 0.5f);
        gained(level, player, got, block.m_49954_());
    }

    /** Most wires a single dust-line drain takes. */
    public static final int MAX_DUST_LINE = 64;

    /**
     * Drain a whole dust LINE outward from the grip: BFS across horizontally-adjacent live
     * dust (neighbours may sit one block up or down on steps), leaving drained dust on
     * every wire, until the line ends, MAX_DUST_LINE wires are taken or the tank's room
     * is used up.
     */
    private static void drainDustLine(ServerLevel level, Player player, BlockPos start) {
        // Breadth-first order drains wires nearest the clicked one first, so a cut-off line keeps
        // its far end live.
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Positions are marked seen when first queued, so each position is examined at most once,
        // even where steps make several wires neighbours of it.
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start);
        seen.add(start);
        int total = 0;
        int drained = 0;
        // The room is measured once, before the loop; energy is only added after the whole line is
        // walked.
        int capacity = EvmetecProperties.maxEnergy(player) - EvmetecProperties.getEnergy(player);
        // The limit is checked before each wire, so the total can overshoot the room by less than
        // one wire. Example: with 250 room, 100 per wire, totals go 0, 100, 200 and the third wire
        // makes 300, which stops the loop.
        while (!queue.isEmpty() && drained < MAX_DUST_LINE && total < capacity) {
            BlockPos cur = queue.poll();
            BlockState cst = level.m_8055_(cur);
            // A queued wire can stop being live dust before it is polled, so each one is checked
            // again here.
            if (!cst.m_60713_(Blocks.f_50088_)) continue; // no longer live dust
            total += energyOf(cst);
            drained++;
            // Live dust becomes drained wire with the same connections.
            BlockState drainedWire = EvmetecBlocks.DRAINED_REDSTONE_WIRE.get().m_49966_()
                .m_61124_(RedStoneWireBlock.f_55496_,
                    cst.m_61143_(RedStoneWireBlock.f_55496_))
                .m_61124_(RedStoneWireBlock.f_55497_,
                    cst.m_61143_(RedStoneWireBlock.f_55497_))
                .m_61124_(RedStoneWireBlock.f_55498_,
                    cst.m_61143_(RedStoneWireBlock.f_55498_))
                .m_61124_(RedStoneWireBlock.f_55499_,
                    cst.m_61143_(RedStoneWireBlock.f_55499_));
            // A wire that EnergizedBlocks had marked as drained is released before it is replaced.
            if (EnergizedBlocks.isDrained(level, cur)) EnergizedBlocks.release(level, cur);
            level.m_7731_(cur, drainedWire, 3);
            level.m_8767_(ParticleTypes.f_175830_,
                cur.m_123341_() + 0.5, cur.m_123342_() + 0.1, cur.m_123343_() + 0.5,
                3, 0.2, 0.05, 0.2, 0.05);
            // Each wire probes 12 positions: the four horizontal neighbours at one block down,
            // level and one block up.
            for (Direction d : Direction.Plane.HORIZONTAL) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos next = cur.m_121945_(d).m_6630_(dy);
                    if (seen.add(next) && level.m_8055_(next).m_60713_(Blocks.f_50088_))
                        queue.add(next);
                }
            }
        }
        // No wire was taken, so no energy, sound or message follows.
        if (drained == 0) return;
        int got = EvmetecProperties.addEnergy(player, total);
        drawStream(level, Vec3.m_82512_(start), player);
        level.m_5594_(null, start, SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8f, 1.4f);
        // A multi-wire drain names its count, for example "12x" before the dust's name.
        gained(level, player, got, drained > 1
            ? Component.m_237113_(drained + "x ").m_7220_(Blocks.f_50088_.m_49954_())
            : Blocks.f_50088_.m_49954_());
    }

    public static int energyOf(BlockState state) {
        Block block = state.m_60734_();
        // Levers and buttons are checked first, so they yield 0 even when powered.
        if (block instanceof LeverBlock || block instanceof ButtonBlock) return 0;
        if (block == Blocks.f_50330_) return REDSTONE_BLOCK;
        if (block == Blocks.f_50088_) return REDSTONE_DUST;
        // Torches, lamps and ore pay only when their f_61443_ property is true.
        if (block instanceof RedstoneTorchBlock)
            return state.m_61143_(BlockStateProperties.f_61443_) ? REDSTONE_DUST : 0;
        if (block instanceof RedstoneLampBlock || block instanceof RedStoneOreBlock)
            return state.m_61143_(BlockStateProperties.f_61443_) ? REDSTONE_DUST : 0;
        // Any other block pays when f_61448_ is true or f_61426_ is above 0, each only when
        // m_60803_ also holds.
        if (state.m_61138_(BlockStateProperties.f_61448_)
                && state.m_61143_(BlockStateProperties.f_61448_) && state.m_60803_())
            return REDSTONE_DUST;
        if (state.m_61138_(BlockStateProperties.f_61426_)
                && state.m_61143_(BlockStateProperties.f_61426_) > 0 && state.m_60803_())
            return REDSTONE_DUST;
        return 0;
    }

    /** A redstone device that looks energized. */
    public static boolean looksPowered(BlockState state) {
        if (state.m_60734_() instanceof LeverBlock || state.m_60734_() instanceof ButtonBlock) return false;
        // Piston heads count as powered with no property check.
        if (state.m_60734_() instanceof PistonHeadBlock) return true; // piston head
        // A hopper counts as powered when its f_61431_ property is false, the reverse of the other
        // checks.
        return (state.m_61138_(BlockStateProperties.f_61448_)
                && state.m_61143_(BlockStateProperties.f_61448_))
            || (state.m_61138_(BlockStateProperties.f_61360_)
                && state.m_61143_(BlockStateProperties.f_61360_))
            || (state.m_61138_(BlockStateProperties.f_61432_)
                && state.m_61143_(BlockStateProperties.f_61432_))
            || (state.m_61138_(BlockStateProperties.f_61426_)
                && state.m_61143_(BlockStateProperties.f_61426_) > 0)
            || (state.m_60734_() instanceof HopperBlock && !state.m_61143_(BlockStateProperties.f_61431_));
    }

    /** Turns a source off: levers are toggled, torches and lamps are unlit and recorded
     *  as energized, other powered states are cleared. */
    private static void switchOff(ServerLevel level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        // Levers are handed to m_54676_ instead of having their properties edited.
        if (block instanceof LeverBlock lever) { lever.m_54676_(state, level, pos); return; }
        if (block instanceof RedstoneTorchBlock) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
            EnergizedBlocks.energize(level, pos, EnergizedBlocks.DARK, EnergizedBlocks.FOREVER);
            return;
        }
        // Each of the three properties is cleared only if the state has it, so one method serves
        // many block types.
        BlockState next = state;
        if (state.m_61138_(BlockStateProperties.f_61443_))
            next = next.m_61124_(BlockStateProperties.f_61443_, false);
        if (state.m_61138_(BlockStateProperties.f_61448_))
            next = next.m_61124_(BlockStateProperties.f_61448_, false);
        if (state.m_61138_(BlockStateProperties.f_61426_))
            next = next.m_61124_(BlockStateProperties.f_61426_, 0);
        // Lamps and ore change quietly, without neighbour updates.
        boolean quiet = block instanceof RedstoneLampBlock || block instanceof RedStoneOreBlock;
        // Flag 2 for lamps and ore, 3 for everything else, matching the comment above.
        level.m_7731_(pos, next, quiet ? 2 : 3);
        // Lamps are also recorded as energized.
        if (block instanceof RedstoneLampBlock)
            EnergizedBlocks.energize(level, pos, EnergizedBlocks.DARK, EnergizedBlocks.FOREVER);
        // Non-quiet blocks call m_46672_ on their own position and on each of the six adjacent
        // ones.
        if (!quiet) {
            level.m_46672_(pos, block);
            for (Direction d : Direction.values()) level.m_46672_(pos.m_121945_(d), block);
        }
    }

    /**
     * Absorbs held redstone dust or redstone blocks (one at a time, or as many as fit
     * the tank while sneaking); anything else is tried as an FE item.
     */
    public static boolean absorbHeld(ServerLevel level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Only redstone dust and redstone blocks are held sources; any other item goes to the FE
        // path, which carries its own cooldown.
        int each = held.m_150930_(Items.f_42451_) ? REDSTONE_DUST
            : held.m_150930_(Items.f_42153_) ? REDSTONE_BLOCK : 0;
        if (each == 0) return drainFeItem(level, player, hand);
        // Returns true even when nothing was taken, so the use counts as handled during the
        // cooldown or when the tank is full.
        if (!once(level, player) || full(player)) return true;
        int capacity = EvmetecProperties.maxEnergy(player) - EvmetecProperties.getEnergy(player);
        // Sneaking takes enough items to fill the room, rounded up, capped at the stack size, and
        // at least one. Example: 250 room with dust gives (250 + 99) / 100 = 3 items; 250 room
        // with redstone blocks gives (250 + 899) / 900 = 1.
        int count = player.m_6144_()
            ? Math.max(1, Math.min(held.m_41613_(), (capacity + each - 1) / each)) : 1;
        // The display name is copied before the stack is reduced below, so the message can still
        // name the item.
        Component name = held.m_41786_().m_6881_();
        // When f_35937_ is set, nothing is taken from the stack.
        if (!player.m_150110_().f_35937_) held.m_41774_(count);
        // The full amount for the items taken is requested, which can exceed the room by up to one
        // item's worth.
        int got = EvmetecProperties.addEnergy(player, each * count);
        player.m_21011_(hand, true);
        level.m_8767_(SPARK, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(),
            15 + count, 0.3, 0.4, 0.3, 0.02);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 0.7f);
        gained(level, player, got, count > 1 ? Component.m_237113_(count + "x ").m_7220_(name) : name);
        return true;
    }

    /** Drains a held FE item into energy, up to the room left in the tank. */
    private static boolean drainFeItem(ServerLevel level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // False only when itemHasEnergy rejects the stack; with FeCompat's default predicate, this
        // path always returns false.
        if (!FeCompat.itemHasEnergy.test(held)) return false;
        // Every later exit returns true, so a recognised FE item counts as handled even when
        // nothing was drained.
        if (!once(level, player)) return true;
        if (!EnergyMastery.require(player, EnergyMastery.FE_ITEMS, "Draining FE items")) return true;
        if (full(player)) return true;
        int capacity = EvmetecProperties.maxEnergy(player) - EvmetecProperties.getEnergy(player);
        // The drain asks for the room in FE minus the FE already held over in FeCompat's balance,
        // floored at 0. Example: 5 room with a balance of 30 asks for 500 - 30 = 470 FE.
        int pulled = FeCompat.itemDrain.drain(
            held, Math.max(0, capacity * FeCompat.FE_PER_ENERGY - FeCompat.balance(player)));
        // The drained FE joins the held-over balance and only whole energy comes out. Continuing
        // the example, 30 + 470 = 500 FE gives 5 energy with 0 left over.
        int energy = FeCompat.toEnergy(player, pulled);
        Component name = held.m_41786_().m_6881_();
        // Also reached when the item gave under one whole energy; that FE stays in the player's
        // balance for the next drain.
        if (energy <= 0) {
            player.m_5661_(Component.m_237110_("message.evmetec.energy_no_power", name)
                .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        int got = EvmetecProperties.addEnergy(player, energy);
        player.m_21011_(hand, true);
        level.m_8767_(SPARK, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(),
            25, 0.3, 0.4, 0.3, 0.02);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11738_, SoundSource.PLAYERS, 0.6f, 1.8f);
        gained(level, player, got, name);
        return true;
    }

    /**
     * Lightning striking an Evmetec in energy mode with enough mastery feeds it; each
     * bolt pays out only once. Returns true when the strike was handled here (also for
     * the player's own bolt).
     */
    public static boolean onStruckByLightning(Entity entity, LightningBolt bolt) {
        // Only a player on a server level who passes Osmosians.is and is not an alien gets past
        // this check; everyone else returns false.
        if (!(entity instanceof Player player && player.m_9236_() instanceof ServerLevel level
                && Osmosians.is(player) && !EvmetecProperties.isAlien(player))) return false;
        // The player's own bolt returns true with no payout and no mode or mastery check.
        if (bolt.m_147158_() == player) return true;
        // The wrong mode or missing mastery returns false, so the strike is left unhandled here.
        if (EvmetecProperties.getMode(player) != AbsorbMode.ENERGY || !EnergyMastery.has(player, EnergyMastery.LIGHTNING)) return false;
        // add fails for a bolt already in the set, so a bolt that strikes the same player on
        // several calls pays only once.
        if (ABSORBED_BOLTS.add(bolt)) {
            int got = EvmetecProperties.addEnergy(player, LIGHTNING);
            player.m_20095_();
            level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20227_(0.5),
                player.m_20189_(), 80, 0.4, 0.9, 0.4, 0.3);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 1.5f);
            gained(level, player, got, Component.m_237115_("message.evmetec.energy_lightning"));
        }
        player.m_20095_();
        return true;
    }

    /**
     * Bolts that have already paid. Backed by a WeakHashMap, so an entry disappears once its bolt
     * entity is no longer referenced elsewhere.
     */
    private static final Set<Entity> ABSORBED_BOLTS =
        Collections.newSetFromMap(new WeakHashMap<>());

    /** Sets or clears a creeper's charged state through its saved data. */
    public static void setPowered(Creeper creeper, boolean powered) {
        // Writes the creeper's saved data into a fresh tag, changes only the "powered" flag, and
        // reads the tag back, so every other saved value is written back unchanged.
        CompoundTag tag = new CompoundTag();
        creeper.m_7380_(tag);
        tag.m_128379_("powered", powered);
        creeper.m_7378_(tag);
    }

    private static boolean full(Player player) {
        // A full tank also sends the "energy_full" message, so callers can simply return when this
        // is true.
        if (EvmetecProperties.getEnergy(player) >= EvmetecProperties.maxEnergy(player)) {
            player.m_5661_(Component.m_237115_("message.evmetec.energy_full")
                .m_130940_(ChatFormatting.YELLOW), true);
            return true;
        }
        return false;
    }

    /** Golden particle stream from the source to the player's chest. */
    public static void drawStream(ServerLevel level, Vec3 from, Player player) {
        // The target is the player's position raised by 0.6 of m_20206_.
        Vec3 heart = player.m_20182_().m_82520_(0, player.m_20206_() * 0.6, 0);
        Vec3 dir = heart.m_82546_(from);
        // About four sparks per unit of distance, with at least four steps. Example: a distance of
        // 3 gives 12 steps.
        int steps = Math.max(4, (int) (dir.m_82553_() * 4));
        for (int i = 0; i <= steps; i++) {
            // The loop runs from i = 0 to steps inclusive, so both the source and the chest get a
            // spark; 12 steps give 13 sparks.
            Vec3 p = from.m_82549_(dir.m_82490_(i / (double) steps));
            level.m_8767_(SPARK, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
        }
        level.m_8767_(ParticleTypes.f_175830_, from.f_82479_, from.f_82480_, from.f_82481_,
            12, 0.3, 0.3, 0.3, 0.2);
    }

    private static void gained(ServerLevel level, Player player, int got, @Nullable Component from) {
        // Mastery XP is based on the energy actually reported by addEnergy, not on the amount
        // requested.
        Mastery.addXp(player, Mastery.Power.ENERGY, Mastery.energyAbsorbXp(got));
        // The message shows the gain in bold yellow, the source (an empty component when from is
        // null), and the current energy in gold with digit grouping in the default locale, for
        // example 12,345.
        player.m_5661_(Component.m_237110_("message.evmetec.energy_gained",
            Component.m_237113_("+" + got).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD), from == null ? Component.m_237119_() : from, Component.m_237113_(String.format("%,d", EvmetecProperties.getEnergy(player))).m_130940_(ChatFormatting.GOLD)), true);
    }

}
