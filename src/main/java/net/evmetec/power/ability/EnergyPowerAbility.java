/*
 * Server-side ability that spends a player's stored energy on one power, chosen by the configured
 * POWER string in firstTick. firstTick acts only when the ability is enabled, the entity is a
 * player on a ServerLevel, and the player is not an alien; it then dispatches to auto, lightning,
 * chargeCreeper, powerRedstone or chargeFe. Each power checks its mastery unlock where it has one,
 * takes energy through pay (chargeFe subtracts directly) and then draws a particle arc from hand
 * to target via hand and arc. powerRedstone calls recharge first, so darkened or drained redstone
 * is restored instead of being energized.
 */
package net.evmetec.power.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.PoweredRailBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.dna.DnaActives;
import net.evmetec.energy.EnergizedBlocks;
import net.evmetec.energy.EnergyAbsorption;
import net.evmetec.energy.FeCompat;
import net.evmetec.mastery.EnergyMastery;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

public class EnergyPowerAbility extends Ability {

    /**
     * Selects the branch in firstTick; "auto" is also accepted there, and any value matching no
     * case does nothing.
     */
    public static final PalladiumProperty<String> POWER = new StringProperty("power").configurable("lightning, charge_creeper, power_redstone or charge_fe");
    /**
     * Passed to the chosen power as its price, or as the spending cap for charge_fe; auto ignores
     * it and uses the constants below.
     */
    public static final PalladiumProperty<Integer> COST = new IntegerProperty("cost").configurable("Energy each use costs (charge_fe: the most it can use at once)");

    /**
     * The prices auto passes to each power; FE_MAX caps how much energy one auto FE charge may
     * spend.
     */
    public static final int LIGHTNING_COST = 1000;
    public static final int CREEPER_COST = 1000;
    public static final int REDSTONE_COST = 100;
    public static final int FE_MAX = 10000;

    public EnergyPowerAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_151041_));
        this.withProperty(POWER, "lightning");
        this.withProperty(COST, LIGHTNING_COST);
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder powerHolder, boolean enabled) {
        // The ServerLevel check keeps every power from running on a client-side level.
        if (!enabled || !(entity instanceof Player player) || !(player.m_9236_() instanceof ServerLevel level) || EvmetecProperties.isAlien(player)) {
            return;
        }
        int cost = entry.getProperty(COST);
        switch (entry.getProperty(POWER)) {
            case "auto" -> auto(level, player);
            case "lightning" -> lightning(level, player, cost);
            case "charge_creeper" -> chargeCreeper(level, player, cost);
            case "power_redstone" -> powerRedstone(level, player, cost);
            case "charge_fe" -> chargeFe(level, player, cost);
        }
    }

    /** Picks the power by context: charge the creeper you sneak-look at, otherwise charge FE, power redstone or strike lightning. */
    private static void auto(ServerLevel level, Player player) {
        // Checked before anything else, so a sneaking player looking at a creeper within 24 blocks
        // charges it even while holding an FE item.
        if (player.m_6144_() && DnaActives.lookedAtEntity(player, 24) instanceof Creeper) {
            chargeCreeper(level, player, CREEPER_COST);
            return;
        }

        // an FE item in hand, or an FE machine/block (within arm's reach), comes first: feed it
        if (FeCompat.itemAccepts.test(player.m_21205_()) || FeCompat.itemAccepts.test(player.m_21206_())) {
            chargeFe(level, player, FE_MAX);
            return;
        }
        // A short 5-block ray finds FE machines; the longer 16-block ray below is only used for
        // redstone targets.
        var near = player.m_19907_(5, 1F, false);
        if (near instanceof BlockHitResult nb && near.m_6662_() == HitResult.Type.BLOCK
                && FeCompat.blockAccepts.test(level, nb.m_82425_(), nb.m_82434_())) {
            chargeFe(level, player, FE_MAX);
            return;
        }

        // farther away, a powerable block you're aiming at (with no entity in front of it) gets powered
        var far = player.m_19907_(16, 1F, false);
        // The looked-at block must pass isPowerable; a block that fails leads straight to
        // lightning.
        if (far instanceof BlockHitResult bh && far.m_6662_() == HitResult.Type.BLOCK && isPowerable(level.m_8055_(bh.m_82425_()))) {
            Entity ent = DnaActives.lookedAtEntity(player, 16);
            // Compares squared distances, so an entity nearer than the block hit point takes
            // precedence. Example: an entity 3 blocks away (9) and a block 10 blocks away (100)
            // gives 9 > 100 false, so auto falls through to lightning.
            if (ent == null || ent.m_20280_(player) > bh.m_82450_().m_82557_(player.m_20182_())) {
                powerRedstone(level, player, REDSTONE_COST);
                return;
            }
        }

        // otherwise strike lightning
        lightning(level, player, LIGHTNING_COST);
    }

    /** Whether power_redstone can act on this block. */
    public static boolean isPowerable(BlockState state) {
        // True for the drained redstone block, the listed component classes, a redstone torch only
        // when its f_61443_ property is false, and any block whose state carries either of the two
        // properties at the end.
        Block b = state.m_60734_();
        return b == EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get()
                || b instanceof RedStoneWireBlock || b instanceof RedstoneLampBlock
                || (b instanceof RedstoneTorchBlock && !state.m_61143_(BlockStateProperties.f_61443_))
                || b instanceof PistonBaseBlock
                || b instanceof DoorBlock
                || b instanceof TrapDoorBlock
                || b instanceof FenceGateBlock
                || b instanceof DispenserBlock
                || b instanceof NoteBlock
                || b instanceof TntBlock
                || b instanceof DiodeBlock
                || b instanceof PoweredRailBlock
                || b instanceof HopperBlock
                || b instanceof BellBlock
                || b instanceof LeverBlock
                || b instanceof ButtonBlock
                || state.m_61138_(BlockStateProperties.f_61448_)
                || state.m_61138_(BlockStateProperties.f_61360_);
    }

    /** Takes the cost from the player's energy; returns <tt>false</tt> with a message if there isn't enough. */
    private static boolean pay(Player player, int cost) {
        // Checks before subtracting, so pay never leaves energy below zero. On a shortfall it
        // reports cost and held energy with thousands separators, e.g. cost 1000 and energy 250
        // show "1,000" and "250". Energy mastery XP is granted only on a successful spend and
        // scales with the cost through energySpendXp.
        int energy = EvmetecProperties.getEnergy(player);
        if (energy < cost) {
            player.m_5661_(Component.m_237110_("message.evmetec.energy_need",
                    Component.m_237113_(String.format("%,d", cost)).m_130940_(ChatFormatting.YELLOW),
                    Component.m_237113_(String.format("%,d", energy)).m_130940_(ChatFormatting.GOLD)).m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        EvmetecProperties.setEnergy(player, energy - cost);
        Mastery.addXp(player, Mastery.Power.ENERGY, Mastery.energySpendXp(cost));
        return true;
    }

    /** A point near the caster's hand for the arc to leave from. */
    private static Vec3 hand(Player player) {
        // Takes the look vector crossed with world up as a sideways axis, scaled to 0.35; the
        // point is the eye position, 0.5 along the look, shifted sideways and lowered by 0.35.
        Vec3 look = player.m_20154_();
        Vec3 side = look.m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(0.35);
        return player.m_146892_().m_82549_(look.m_82490_(0.5)).m_82549_(side).m_82520_(0, -0.35, 0);
    }

    /** A jagged hand-to-target arc: electric spark trail, with energy sparks every third point. */
    private static void arc(ServerLevel level, Vec3 from, Vec3 to) {
        RandomSource r = level.m_213780_();
        Vec3 delta = to.m_82546_(from);
        // Three steps per block of distance with a floor of six: a 10-block arc gets 30 steps (31
        // points), a 1-block arc still gets 6.
        int steps = Math.max(6, (int) (delta.m_82553_() * 3));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            // Endpoints stay exact so the arc meets hand and target; interior points move up to
            // 0.125 either way on each axis.
            double jitter = (i == 0 || i == steps) ? 0 : 0.25;
            Vec3 p = from.m_82549_(delta.m_82490_(t)).m_82520_((r.m_188500_() - 0.5) * jitter, (r.m_188500_() - 0.5) * jitter, (r.m_188500_() - 0.5) * jitter);
            level.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            // Counts from i = 0, so the starting point always gets a spark.
            if (i % 3 == 0)
                level.m_8767_(EnergyAbsorption.SPARK, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
    }

    // --- the powers ---

    private static void lightning(ServerLevel level, Player player, int cost) {
        // The unlock check comes before any ray or payment, so a locked player is charged nothing.
        if (!EnergyMastery.require(player, EnergyMastery.LIGHTNING, "Lightning Bolt"))
            return;
        double range = 48;
        var block = player.m_19907_(range, 1F, false);
        Entity closest = DnaActives.lookedAtEntity(player, range);
        // Starts at the block ray's hit location and switches to the looked-at entity only when
        // that entity is nearer the eyes, so the bolt lands on whichever is closer.
        Vec3 target = block.m_82450_();
        if (closest != null && closest.m_20182_().m_82557_(player.m_146892_()) < target.m_82557_(player.m_146892_()))
            target = closest.m_20182_();

        // Paid only after the target is chosen and before the bolt is created.
        if (!pay(player, cost))
            return;

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt == null)
            return;
        bolt.m_6027_(target.f_82479_, target.f_82480_, target.f_82481_);
        // Only a ServerPlayer is handed to the bolt; other Player types strike without it.
        if (player instanceof ServerPlayer sp)
            bolt.m_20879_(sp);

        arc(level, hand(player), target); // leaves the hand before the strike
        level.m_7967_(bolt);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Order matters: unlock, then a creeper within 24 blocks, then its charged state, and only
     * then payment, so failed attempts cost nothing.
     */
    private static void chargeCreeper(ServerLevel level, Player player, int cost) {
        if (!EnergyMastery.require(player, EnergyMastery.CREEPERS, "Charge Creeper"))
            return;
        Entity target = DnaActives.lookedAtEntity(player, 24);
        if (!(target instanceof Creeper creeper)) {
            player.m_5661_(Component.m_237115_("message.evmetec.energy_no_creeper").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // When m_7090_ is true the player is told and no energy is spent.
        if (creeper.m_7090_()) {
            player.m_5661_(Component.m_237115_("message.evmetec.energy_creeper_charged").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (!pay(player, cost))
            return;

        // The creeper is powered only after payment succeeds; the arc aims at half its height.
        EnergyAbsorption.setPowered(creeper, true);
        arc(level, hand(player), creeper.m_20182_().m_82520_(0, creeper.m_20206_() / 2, 0));
        level.m_8767_(ParticleTypes.f_175830_, creeper.m_20185_(), creeper.m_20227_(0.5), creeper.m_20189_(), 40, 0.4, 0.6, 0.4, 0.2);
        level.m_6263_(null, creeper.m_20185_(), creeper.m_20186_(), creeper.m_20189_(), SoundEvents.f_12521_, SoundSource.PLAYERS, 0.6F, 1.6F);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
    }

    private static void powerRedstone(ServerLevel level, Player player, int cost) {
        // Uses the same 16-block reach as auto's redstone check, so a block auto picked is also
        // what this finds.
        var hit = player.m_19907_(16, 1F, false);
        if (!(hit instanceof BlockHitResult bh) || hit.m_6662_() != HitResult.Type.BLOCK) {
            player.m_5661_(Component.m_237115_("message.evmetec.energy_no_block").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        BlockPos pos = bh.m_82425_();
        BlockState state = level.m_8055_(pos);

        // darkened or drained redstone is recharged instead of powered
        if (recharge(level, player, pos, cost))
            return;

        if (!EnergyMastery.require(player, EnergyMastery.POWERS, "Power Redstone"))
            return;

        // redstone blocks, lit torches and permanently energized blocks are already powered
        if (state.m_60713_(Blocks.f_50330_)
                || (state.m_60734_() instanceof RedstoneTorchBlock && state.m_61143_(BlockStateProperties.f_61443_))
                || EnergizedBlocks.findPermanent(level, pos) != null) {
            player.m_5661_(Component.m_237110_("message.evmetec.energy_already_charged", state.m_60734_().m_49954_()).m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The discount is applied only after the already-powered refusal, so refusals never take
        // energy.
        cost = EnergyMastery.discounted(player, cost);
        if (!pay(player, cost))
            return;

        // Unpowered levers and buttons are toggled through their own block methods; a block with
        // no state properties that passes m_60796_ and fails m_60803_ becomes a permanent receiver
        // and emitter; every other block only receives power. energize gets the discounted cost.
        if (state.m_60734_() instanceof LeverBlock lever && !state.m_61143_(BlockStateProperties.f_61448_)) {
            // an unpowered lever is flipped, an unpowered button pressed
            lever.m_54676_(state, level, pos);
        } else if (state.m_60734_() instanceof ButtonBlock button && !state.m_61143_(BlockStateProperties.f_61448_)) {
            button.m_51116_(state, level, pos);
        } else if (state.m_61147_().isEmpty() && state.m_60796_(level, pos) && !state.m_60803_()) {
            EnergizedBlocks.energize(level, pos, EnergizedBlocks.RECEIVE | EnergizedBlocks.EMIT, EnergizedBlocks.FOREVER, cost);
        } else {
            EnergizedBlocks.energize(level, pos, EnergizedBlocks.RECEIVE, EnergizedBlocks.FOREVER, cost);
        }
        arc(level, hand(player), Vec3.m_82512_(pos));
        level.m_8767_(EnergyAbsorption.SPARK, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 20, 0.35, 0.35, 0.35, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.5F, 2.0F);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        // Names the block from the state read before energizing.
        player.m_5661_(Component.m_237110_("message.evmetec.energy_powered", state.m_60734_().m_49954_()), true);
    }

    /**
     * Recharges darkened, drained or grey redstone at the given position, arc and all.
     * Returns true if the block was one of those (charged or not).
     */
    public static boolean recharge(ServerLevel level, Player player, BlockPos pos, int cost) {
        // Read before any change, so the darkened-block message names the original block.
        BlockState state = level.m_8055_(pos);

        // a darkened block gets its charge back at the given cost
        if (EnergizedBlocks.isDark(level, pos)) {
            // Returns true even when payment fails, so powerRedstone stops instead of trying to
            // energize the block.
            if (!pay(player, cost))
                return true;
            EnergizedBlocks.undark(level, pos);
            arc(level, hand(player), Vec3.m_82512_(pos));
            level.m_8767_(EnergyAbsorption.SPARK, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 20, 0.35, 0.35, 0.35, 0.0);
            level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.5F, 2.0F);
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            player.m_5661_(Component.m_237110_("message.evmetec.energy_recharged", state.m_60734_().m_49954_()), true);
            return true;
        }

        boolean drained = state.m_60713_(EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get());
        // drained dust: the grey dust itself, or vanilla dust marked as drained
        boolean dust = state.m_60713_(EvmetecBlocks.DRAINED_REDSTONE_WIRE.get());
        // The grey wire is tested first and excluded here, so one block never counts as both kinds
        // of dust.
        boolean vanillaDust = !dust && state.m_60713_(Blocks.f_50088_) && EnergizedBlocks.isDrained(level, pos);
        // Returning false lets powerRedstone go on to its normal powering path.
        if (!drained && !dust && !vanillaDust)
            return false;

        // a drained redstone block costs a flat 900
        if (!pay(player, drained ? 900 : cost))
            return true;
        // A drained block becomes a redstone block, grey dust becomes vanilla wire with its four
        // connection properties copied, and vanilla dust marked drained is released through
        // EnergizedBlocks.
        if (drained)
            level.m_7731_(pos, Blocks.f_50330_.m_49966_(), 3);
        else if (dust)
            // keep the wire's connections
            level.m_7731_(pos, Blocks.f_50088_.m_49966_()
                    .m_61124_(RedStoneWireBlock.f_55496_, state.m_61143_(RedStoneWireBlock.f_55496_))
                    .m_61124_(RedStoneWireBlock.f_55497_, state.m_61143_(RedStoneWireBlock.f_55497_))
                    .m_61124_(RedStoneWireBlock.f_55498_, state.m_61143_(RedStoneWireBlock.f_55498_))
                    .m_61124_(RedStoneWireBlock.f_55499_, state.m_61143_(RedStoneWireBlock.f_55499_)), 3);
        else
            EnergizedBlocks.release(level, pos);
        arc(level, hand(player), Vec3.m_82512_(pos));
        level.m_8767_(EnergyAbsorption.SPARK, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 20, 0.35, 0.35, 0.35, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.5F, 2.0F);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        // Names the restored block, a redstone block or redstone wire, not the drained one.
        player.m_5661_(Component.m_237110_("message.evmetec.energy_recharged",
                (drained ? Blocks.f_50330_ : Blocks.f_50088_).m_49954_()), true);
        return true;
    }

    /**
     * Spends only what is actually delivered, up to maxCost, rather than a fixed price.
     */
    private static void chargeFe(ServerLevel level, Player player, int maxCost) {
        if (!EnergyMastery.require(player, EnergyMastery.FE_ITEMS, "Charge FE"))
            return;
        int energy = EvmetecProperties.getEnergy(player);
        // Caps spending at held energy: with 3000 energy and maxCost 10000, maxSpend is 3000 and
        // the FE budget is 3000 times FE_PER_ENERGY.
        int maxSpend = Math.min(energy, maxCost);
        if (maxSpend <= 0) {
            pay(player, 1); // nothing to charge at 0: emit the same "need 1 / have 0" message
            return;
        }
        int maxFe = maxSpend * FeCompat.FE_PER_ENERGY;

        int fe = 0;
        Component into = null;
        Vec3 arcTo = null;

        // A block within 5 blocks is tried first; if it takes any FE, items are skipped.
        var hit = player.m_19907_(5, 1F, false);
        if (hit instanceof BlockHitResult bh && hit.m_6662_() == HitResult.Type.BLOCK) {
            fe = FeCompat.blocks.charge(level, bh.m_82425_(), bh.m_82434_(), maxFe);
            if (fe > 0) {
                into = level.m_8055_(bh.m_82425_()).m_60734_().m_49954_();
                arcTo = Vec3.m_82512_(bh.m_82425_());
            }
        }
        // Items are only charged when no block took energy.
        if (fe == 0) {
            // fill items in order: main hand, off hand, then the rest of the inventory
            List<ItemStack> stacks = new ArrayList<>();
            stacks.add(player.m_21205_());
            stacks.add(player.m_21206_());
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack item = player.m_150109_().m_8020_(i);
                // Identity checks keep the hand stacks, which also sit in the inventory, from
                // being tried twice.
                if (item != player.m_21205_() && item != player.m_21206_())
                    stacks.add(item);
            }
            int items = 0;
            for (ItemStack stack : stacks) {
                // Skips rather than stops, so empty stacks and stacks after the budget is met are
                // passed over.
                if (stack.m_41619_() || fe >= maxFe)
                    continue;
                int got = FeCompat.items.charge(stack, maxFe - fe);
                if (got > 0) {
                    fe += got;
                    items++;
                    // One charged item is named directly; from the second on, the text becomes a
                    // count.
                    into = items == 1 ? stack.m_41786_() : Component.m_237110_("message.evmetec.energy_items", items);
                }
            }
        }
        if (fe == 0) {
            player.m_5661_(Component.m_237115_("message.evmetec.energy_no_fe").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // The real cost comes from the FE delivered through FeCompat.energyCost and is subtracted
        // directly, without pay's shortfall message.
        int spent = FeCompat.energyCost(player, fe);
        EvmetecProperties.setEnergy(player, EvmetecProperties.getEnergy(player) - spent);
        Mastery.addXp(player, Mastery.Power.ENERGY, Mastery.energySpendXp(spent));
        // Only a charged block gets an arc; charged items get a burst of sparks around the player.
        if (arcTo != null)
            arc(level, hand(player), arcTo);
        else
            level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(), 25, 0.3, 0.5, 0.3, 0.15);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.6F, 1.8F);
        // Falls back to an empty component when nothing named the target.
        player.m_5661_(Component.m_237110_("message.evmetec.energy_charged",
                Component.m_237113_(String.format("%,d FE", fe)).m_130940_(ChatFormatting.YELLOW), into != null ? into : Component.m_237119_(),
                Component.m_237113_(String.format("%,d", spent)).m_130940_(ChatFormatting.GOLD)), true);
    }

    @Override
    public String getDocumentationDescription() {
        return "Spends stored energy: shoot lightning, charge a creeper, power redstone, or charge FE items and machines.";
    }
}
