package net.evmetec.power.ability;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.evmetec.alien.AlienForms;
import net.evmetec.energy.EnergyAbsorption;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.AbsorbTarget;
import net.evmetec.material.Absorbability;
import net.evmetec.material.AbsorbedItems;
import net.evmetec.material.ItemMatter;
import net.evmetec.material.MatterTints;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Evmetec's absorb ability. What it does depends on the absorb mode:
 * <ul>
 *   <li><b>Matter</b> — absorbs the looked-at block onto the parts picked with the
 *       Absorb Target wheel, needing enough connected blocks of it.</li>
 *   <li><b>DNA</b> — handled by {@link DnaAbsorptionAbility}.</li>
 *   <li><b>Energy</b> — handled by {@link EnergyAbsorption}.</li>
 * </ul>
 * In any other mode it does nothing.
 *
 * <p>Right-clicking with an item absorbs that item onto the holding arm instead
 * ({@link #absorbItem}).
 */
public class MatterAbsorptionAbility extends Ability {

    public static final PalladiumProperty<Float> REACH = new FloatProperty("reach")
            .configurable("How far away (in blocks) you can absorb a block from");

    public MatterAbsorptionAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42594_));
        // The same reach is passed to DNA and energy absorption as well as the matter raycast.
        this.withProperty(REACH, 5F);
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof Player player)) return;
        // Everything below changes player state, so it runs only on the server side.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // the absorb mode picks what right click absorbs
        AbsorbMode mode = EvmetecProperties.getMode(player);
        if (mode == AbsorbMode.DNA) {
            DnaAbsorptionAbility.absorb(level, player, entry.getProperty(REACH));
            return;
        }
        if (mode == AbsorbMode.ENERGY) {
            EnergyAbsorption.absorb(level, player, entry.getProperty(REACH));
            return;
        }
        // Any mode other than MATTER, DNA or ENERGY does nothing and shows no message.
        if (mode != AbsorbMode.MATTER) return;

        HitResult hit = player.m_19907_(entry.getProperty(REACH), 1f, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) return;

        BlockPos pos = blockHit.m_82425_();
        BlockState state = level.m_8055_(pos);

        // The check uses the looked-at state itself, before it is mapped to a material.
        if (!Absorbability.canAbsorb(state, level, pos)) {
            player.m_5661_(Component.m_237115_("message.evmetec.cannot_absorb").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // the looked-at block maps to the material the body takes on
        Block absorbed = ItemMatter.materialOf(state.m_60734_());
        Component absorbedName = absorbed.m_49954_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD);
        AbsorbTarget target = MatterMastery.clamp(player, EvmetecProperties.getTarget(player));
        boolean halfOnly = MatterMastery.halfOnly(player);

        // parts chipped down to one half of this matter are mended first;
        // half-only mastery skips the repair
        if (!halfOnly && repair(level, player, absorbed, pos)) {
            return;
        }

        if (!MatterMastery.ready(level, player)) {
            return;
        }

        // fill the targeted parts in order, dominant arm first
        Block[] parts = EvmetecProperties.getParts(player);
        Block[] oldUpper = EvmetecProperties.getUpperParts(player);
        boolean any = false;
        // Only parts chosen by the target are kept, in priority order, so the target decides which
        // parts are filled and fillOrder decides their order.
        List<Integer> order = fillOrder(player, target);

        // without one-block-for-all, every covered part needs perPart connected
        // blocks of the looked-at kind
        int perPart = MatterMastery.blocksPerPart(player, order.size());
        // The search is capped at the amount every part would need, and integer division gives how
        // many whole parts it pays for. Example: 4 parts with perPart 3 searches up to 12 blocks,
        // and 7 connected blocks pay for 2 parts.
        int blocks = MatterMastery.oneBlockForAll(player) ? order.size()
                : countConnected(level, pos, state.m_60734_(), order.size() * perPart) / perPart;

        int allotted = 0;
        if (blocks <= 0) { // not enough connected matter for even one part
            player.m_5661_(Component.m_237110_("message.evmetec.mastery_more_matter", absorbedName, perPart)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // A part still uses up its share when it is skipped for already holding this matter, and
        // the later loop over subList(0, allotted) treats skipped parts the same way.
        for (int part : order) {
            if (allotted >= blocks) break;
            allotted++;
            // Without half-only mastery, a part that already holds this matter but is flagged half
            // is absorbed again to make it whole.
            if (parts[part] == absorbed
                    && (halfOnly || !EvmetecProperties.isHalf(player, part))) continue;
            parts[part] = absorbed;
            any = true;
        }
        // Every part that was paid for already held this matter.
        if (!any) {
            player.m_5661_(halfOnly
                    ? Component.m_237110_("message.evmetec.mastery_half_only", absorbedName)
                    .m_130940_(ChatFormatting.GRAY)
                    : Component.m_237110_("message.evmetec.already_absorbed", absorbedName), true);
            return;
        }

        EvmetecProperties.setParts(player, parts);
        // a full absorb clears the half flag on the covered parts; half-only
        // keeps their previous upper halves
        for (int i : order.subList(0, allotted)) {
            // Half-only writes back the upper halves read before setParts, so only the lower layer
            // changes.
            if (halfOnly) EvmetecProperties.setUpper(player, i, oldUpper[i]);
            else EvmetecProperties.setHalf(player, i, false);
        }
        if (allotted < order.size()) {
            player.m_5661_(Component.m_237110_("message.evmetec.not_enough_matter", absorbedName, allotted), false);
        }
        MatterMastery.absorbed(level, player);
        // allotted is at least 1 here. Example: 3 parts give XP_MATTER_BLOCK plus 2 times
        // XP_MATTER_PER_EXTRA_PART.
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_BLOCK + (allotted - 1) * Mastery.XP_MATTER_PER_EXTRA_PART);

        // remember the source block's tint for this matter
        MatterTints.set(player, absorbed, MatterTints.capture(level, pos));

        // every part holding matter loses its alien (DNA)
        EntityType<?>[] dna = EvmetecProperties.getDnaParts(player);
        // This clears DNA on every part that holds matter, not only the newly filled ones.
        for (int i = 0; i < dna.length; i++) if (parts[i] != null) dna[i] = null;
        EvmetecProperties.setDnaParts(player, dna);
        EvmetecProperties.setMorphed(player, false);
        player.m_21011_(InteractionHand.MAIN_HAND, true);

        // taking matter ends any alien form
        AlienForms.switchTo(player, "none");
        player.m_6210_();

        // feedback: block-crumble burst at the block and around the player, sounds, action-bar message
        BlockParticleOption crumble = new BlockParticleOption(ParticleTypes.f_123794_, state);
        // The 0.5 offsets centre the burst on the block.
        level.m_8767_(crumble, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                25, 0.3, 0.3, 0.3, 0.1);

        level.m_8767_(crumble, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                60, 0.35, 0.7, 0.35, 0.15);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                state.m_60827_().m_56777_(), SoundSource.PLAYERS, 1, 0.8f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215753_, SoundSource.PLAYERS, 0.7f, 1.2f);
        player.m_5661_(Component.m_237110_("message.evmetec.absorbed_into", absorbedName,
                Component.m_237115_(target.getTranslationKey())), true);
    }

    /** Restores parts that lost one half while the other half is this block.
     *  Returns whether anything was repaired. */
    private static boolean repair(ServerLevel level, Player player, Block absorbed, BlockPos pos) {
        Block[] parts = EvmetecProperties.getParts(player);
        Block[] upper = EvmetecProperties.getUpperParts(player);
        int chipped = 0;
        // Only a part missing exactly one half, with the other half equal to this block, is
        // mended. Parts with both halves empty or both present are left alone.
        for (int i = 0; i < parts.length; i++) {
            // exactly one half missing and the other one is this block
            boolean lowerLost = parts[i] == null && upper[i] == absorbed;
            boolean upperLost = upper[i] == null && parts[i] == absorbed;
            if (lowerLost || upperLost) {
                // Both halves are set to this block, making the part whole again.
                EvmetecProperties.setHalves(player, i, absorbed, absorbed);
                chipped++;
            }
        }
        if (chipped == 0) return false;
        BlockState dust = absorbed.m_49966_();
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, dust),
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 30, 0.35, 0.6, 0.35, 0.1);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                dust.m_60827_().m_56777_(), SoundSource.PLAYERS, 1, 1.1f);
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        player.m_5661_(Component.m_237110_("message.evmetec.repaired",
                absorbed.m_49954_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD), chipped), true);
        return true;
    }

    /** Fill order over the wheel targets: dominant arm, parts 1 and 0, the other arm, then the legs (dominant side first). */
    private static List<Integer> fillOrder(Player player, AbsorbTarget target) {
        boolean left = player.m_5737_() == HumanoidArm.LEFT;
        // Arm indices are 2 for right and 3 for left, and the legs are 4 and 5. Example: a
        // right-handed player targeting all parts gets the order 2, 1, 0, 3, 4, 5, and a
        // left-handed one gets 3, 1, 0, 2, 5, 4.
        int[] priority = {
                left ? 3 : 2,                                            // dominant arm
                1,
                0,
                left ? 2 : 3,                                            // off arm
                left ? 5 : 4,
                left ? 4 : 5,
        };
        List<Integer> wanted = new ArrayList<>();
        for (int part : target.getParts()) wanted.add(part);
        List<Integer> order = new ArrayList<>();
        // Target parts that are not in the priority list are dropped.
        for (int part : priority) if (wanted.contains(part)) order.add(part);
        return order;
    }

    /** Counts blocks of the given kind connected to start, within distance 8 of it, up to cap; at least 1. */
    private static int countConnected(ServerLevel level, BlockPos start, Block match, int cap) {
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        // The start is counted without checking that it matches, so any cap of 1 or more gives at
        // least 1.
        seen.add(start);
        int count = 0;
        while (!queue.isEmpty() && count < cap) {
            BlockPos p = queue.poll();
            count++;
            for (Direction d : Direction.values()) {
                BlockPos np = p.m_121945_(d);
                // The walk moves across the six faces and stays within distance 8 of the start,
                // which limits how far it can spread.
                if (!seen.contains(np) && np.m_123333_(start) <= 8 && level.m_8055_(np).m_60713_(match)) {
                    seen.add(np);
                    queue.add(np);
                }
            }
        }
        // The max only matters when cap is 0 or less and the loop never runs.
        return Math.max(1, count);
    }

    // --- Item absorption -----------------------------------------------------------------------

    /**
     * Absorbs one of the held item onto the arm holding it, or onto the whole body
     * with one-block-for-all mastery. Items stored on the covered parts before are
     * given back through {@link AbsorbedItems}.
     */
    public static void absorbItem(ServerLevel level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) {
            player.m_5661_(Component.m_237115_("message.evmetec.item_none").m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        Block mat = ItemMatter.blockFor(held);
        // Absorbability is checked on the material's default state at the player's position.
        if (mat == null || !Absorbability.canAbsorb(mat.m_49966_(), level, player.m_20183_())) {
            player.m_5661_(Component.m_237110_("message.evmetec.item_cannot_absorb", held.m_41786_())
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // hands map to arm parts; the off hand feeds the opposite arm from the dominant hand
        HumanoidArm armSide = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
        // This uses the same arm indices as fillOrder.
        int part = armSide == HumanoidArm.LEFT ? 3 : 2;
        Block[] lower = EvmetecProperties.getParts(player);
        Block[] upper = EvmetecProperties.getUpperParts(player);
        boolean halfOnly = MatterMastery.halfOnly(player);
        // full cubes fill the whole arm; other items fill it one half at a time
        boolean fullBlock = !halfOnly && (ItemMatter.coversLikeBlock(held)
                || held.m_41720_() instanceof BlockItem bi
                        && bi.m_40614_().m_49966_().m_60838_(level, BlockPos.f_121853_));

        // Under half-only mastery, an arm whose lower half is already this matter refuses the
        // item.
        if (halfOnly && lower[part] == mat) {
            player.m_5661_(Component.m_237110_("message.evmetec.mastery_half_only",
                    mat.m_49954_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)).m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // This check comes only after every refusal above has passed.
        if (!MatterMastery.ready(level, player)) {
            return;
        }
        boolean whole = MatterMastery.oneBlockForAll(player);
        // With one-block-for-all the whole body must already be this matter to refuse. Otherwise
        // only the holding arm's two halves are checked.
        if (whole ? coveredAll(player, mat) : lower[part] == mat && upper[part] == mat) {
            player.m_5661_(Component.m_237110_("message.evmetec.already_absorbed",
                    mat.m_49954_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)), true);
            return;
        }

        // stored holds the single item taken from the stack, and that item is what gets kept on
        // the arm.
        ItemStack stored = held.m_41620_(1); // consume one, in creative too
        MatterMastery.absorbed(level, player);
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_ITEM);
        if (whole) {
            // one block for all: every part takes this matter; items stored
            // before are given back and the new one is kept on the holding arm
            for (int i = 0; i < EvmetecProperties.PARTS; i++) {
                // Each part's items are given back before its halves change, so nothing stored
                // earlier is lost.
                AbsorbedItems.giveBack(player, i);
                AbsorbedItems.giveBackUpper(player, i);
                EvmetecProperties.setHalves(player, i, mat, mat);
            }
            // Only the holding arm keeps the new item, even though every part now holds this
            // matter.
            AbsorbedItems.store(player, part, mat, stored);
            // alien DNA is cleared and the body leaves any alien form, as for
            // block absorption
            EvmetecProperties.setDnaParts(player, new EntityType<?>[EvmetecProperties.PARTS]);
            EvmetecProperties.setMorphed(player, false);
            AlienForms.switchTo(player, "none");
            player.m_6210_();
            player.m_21011_(hand, true);
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, stored),
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.35, 0.7, 0.35, 0.08);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_215753_, SoundSource.PLAYERS, 0.9f, 1.1f);
            player.m_5661_(Component.m_237110_("message.evmetec.item_absorbed",
                    stored.m_41786_().m_6881_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)), true);
            return;
        } else if (fullBlock) {
            // A full block replaces both halves, so both stored items are given back first.
            AbsorbedItems.giveBack(player, part);
            AbsorbedItems.giveBackUpper(player, part);
            AbsorbedItems.store(player, part, mat, stored);
            EvmetecProperties.setHalves(player, part, mat, mat);
        } else if (lower[part] == mat) {
            // second half goes into the upper layer
            AbsorbedItems.giveBackUpper(player, part);
            AbsorbedItems.storeUpper(player, part, mat, stored);
            EvmetecProperties.setHalves(player, part, mat, mat);
        } else {
            // first half goes into the lower layer; if the arm was whole, its
            // stored item moves to the upper layer, otherwise it is given back
            if (lower[part] != null && upper[part] == lower[part]) {
                AbsorbedItems.moveToUpper(player, part);
            } else {
                AbsorbedItems.giveBack(player, part);
            }
            AbsorbedItems.store(player, part, mat, stored);
            EvmetecProperties.setHalves(player, part, mat, upper[part]);
        }
        // alien DNA on the arm is cleared, as for block absorption
        EntityType<?>[] dna = EvmetecProperties.getDnaParts(player);
        // Only the holding arm loses its DNA, unlike one-block-for-all, which clears every part.
        dna[part] = null;
        EvmetecProperties.setDnaParts(player, dna);
        EvmetecProperties.setMorphed(player, false);
        AlienForms.switchTo(player, "none");
        player.m_6210_();
        player.m_21011_(hand, true);

        // feedback: item-crumble burst, an absorb sound, an action-bar message
        level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, stored),
                player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 20, 0.25, 0.3, 0.25, 0.08);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215753_, SoundSource.PLAYERS, 0.7f, 1.4f);
        player.m_5661_(Component.m_237110_("message.evmetec.item_absorbed",
                stored.m_41786_().m_6881_().m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)), true);
    }

    /** True when every lower and upper half is the given block. */
    private static boolean coveredAll(Player player, Block mat) {
        Block[] lower = EvmetecProperties.getParts(player);
        Block[] upper = EvmetecProperties.getUpperParts(player);
        for (int i = 0; i < lower.length; i++) {
            // The upper array is read by the lower array's length, so it must be at least as long.
            if (lower[i] != mat || upper[i] != mat) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getDocumentationDescription() {
        return "Absorbs the block you're looking at onto the body parts picked with the Absorb Target"
                + " wheel (whole body by default). Right-clicking with an item absorbs that item into"
                + " the arm holding it instead.";
    }
}
