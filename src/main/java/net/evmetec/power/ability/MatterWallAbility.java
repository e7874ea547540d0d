/*
 * Builds a wall from the entity's absorbed coating when the ability starts. firstTick runs only on
 * the server for an enabled instance and hands clamped sizes to build, which collects usable
 * layers from each targeted body part, places them in a grid in front of the entity, registers
 * every placed block with WallTracker, and then clears and consumes each part that supplied
 * material. If no layer qualifies or no block can be placed, build only sends an action-bar
 * message and consumes nothing.
 */
package net.evmetec.power.ability;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbTarget;
import net.evmetec.material.AbsorbedItems;
import net.evmetec.material.MatterTints;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.wall.WallTracker;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Active wall building: places part of your coating as a wall in front of you.
 */
public class MatterWallAbility extends Ability {

    public static final PalladiumProperty<Integer> WIDTH = new IntegerProperty("width")
        .configurable("Wall width in blocks");
    public static final PalladiumProperty<Integer> HEIGHT = new IntegerProperty("height")
        .configurable("Wall height in blocks");
    public static final PalladiumProperty<Integer> DISTANCE = new IntegerProperty("distance")
        .configurable("How many blocks in front of you the wall goes up");
    /**
     * build only tests durationSeconds > 0, so zero and negative values both take the permanent
     * path with no expiry.
     */
    public static final PalladiumProperty<Integer> DURATION = new IntegerProperty("duration")
        .configurable("Seconds before the wall crumbles. Walls never drop items. 0 = permanent (and drops like normal blocks)");

    public MatterWallAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42066_));
        this.withProperty(WIDTH, 3);
        this.withProperty(HEIGHT, 3);
        this.withProperty(DISTANCE, 2);
        this.withProperty(DURATION, 2);           // seconds before the wall crumbles
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Width, height and distance are clamped to at least 1, so a zero or negative config still
        // builds one block; duration is passed through unclamped.
        if (!enabled || !(entity.m_9236_() instanceof ServerLevel level)) return;
        build(level, entity, Math.max(1, entry.getProperty(WIDTH)),
            Math.max(1, entry.getProperty(HEIGHT)), Math.max(1, entry.getProperty(DISTANCE)),
            entry.getProperty(DURATION));
    }

    /** Builds the wall and consumes the coating it used. */
    public static void build(ServerLevel level, LivingEntity entity,
                             int width, int height, int distance, int durationSeconds) {
        AbsorbTarget target = EvmetecProperties.getTarget(entity);
        Block[] coating = EvmetecProperties.getParts(entity);
        // Materials per part: the lower layer, then the upper layer if it differs.
        // Chainmail matter is swapped for a regular block when placed.
        List<Block> ingredients = new ArrayList<>();
        List<Integer> used = new ArrayList<>();
        Block blockedBy = null;
        Block[] upper = EvmetecProperties.getUpperParts(entity);
        // When a part's lower and upper layers are the same block it is checked once; otherwise
        // both are checked and each one that passes becomes a separate ingredient.
        for (int part : target.getParts()) {
            boolean provided = false;
            for (Block layer : coating[part] == upper[part]
                    ? new Block[]{coating[part]} : new Block[]{coating[part], upper[part]}) {
                if (layer == null) continue;
                // Tinted or crystal-named blocks are exempt from the block-entity rejection in
                // canBuildWith.
                boolean crystalBlock = MatterTints.get(entity, layer) != null
                    || BuiltInRegistries.f_256975_.m_7981_(layer).m_135815_().contains("crystal");
                // The check runs against the block's default state at the entity's own position,
                // not at the wall cells. blockedBy keeps the last rejected layer for the error
                // message.
                if (!canBuildWith(layer.m_49966_(), level, entity.m_20183_(), crystalBlock)) {
                    blockedBy = layer;
                    continue;
                }
                ingredients.add(layer);
                provided = true;
            }
            // A part counts as used if at least one of its layers qualified, and only used parts
            // are consumed later.
            if (provided) used.add(part);
        }
        // blockedBy set means every candidate was rejected, giving a red message naming the last
        // one; otherwise the target had no matter, giving a gray message.
        if (ingredients.isEmpty()) {
            Component msg = blockedBy != null
                ? Component.m_237110_("message.evmetec.wall_invalid", blockedBy.m_49954_())
                    .m_130940_(ChatFormatting.RED)
                : Component.m_237110_("message.evmetec.wall_no_matter",
                    Component.m_237115_(target.getTranslationKey())).m_130940_(ChatFormatting.GRAY);
            message(entity, msg);
            return;
        }

        Direction forward = entity.m_6350_();
        Direction right = forward.m_122427_();
        BlockPos center = entity.m_20183_().m_5484_(forward, distance);
        // Expiry is in game ticks: 2 seconds at game time 1000 gives 1040.
        long expiry = durationSeconds > 0 ? level.m_46467_() + durationSeconds * 20L : 0L;
        WallTracker tracker = WallTracker.get(level);
        int placed = 0;
        int n = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // n advances for every cell, placed or not, so ingredients cycle row by row: with
                // [A, B] and width 3, row 0 is A B A and row 1 is B A B.
                Block layer = ingredients.get((n++) % ingredients.size());
                if (layer == EvmetecBlocks.CHAINMAIL_MATTER.get()) {
                    layer = Blocks.f_50184_; // chainmail matter builds with this block instead
                }
                BlockState block = layer.m_49966_();
                // Offsets run x - width / 2, so width 3 gives -1, 0, 1 and width 4 gives -2 to 1,
                // one extra block opposite the right direction; rows start at the entity's foot
                // level.
                BlockPos pos = center.m_5484_(right, x - width / 2).m_6630_(y);
                BlockState existing = level.m_8055_(pos);
                // Only replaceable cells that the block can survive in and that no entity
                // obstructs are filled; skipped cells still use up their ingredient slot.
                if (existing.m_247087_() && block.m_60710_(level, pos)
                    && level.m_45752_(block, pos, CollisionContext.m_82749_())) {
                    level.m_7731_(pos, block, 3);
                    int[] tint = MatterTints.get(entity, layer);
                    if (tint != null) MatterTints.applyTo(level, pos, tint);
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, block),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 8, 0.3, 0.3, 0.3, 0.05);
                    placed++;
                    // The tracker gets the block actually placed, including the chainmail
                    // replacement.
                    if (durationSeconds > 0) tracker.add(pos, layer, expiry);
                    else tracker.addPermanent(pos, layer);
                }
            }
        }
        // If every cell was occupied or unsupported, nothing is consumed.
        if (placed == 0) {
            message(entity, Component.m_237115_("message.evmetec.wall_blocked")
                .m_130940_(ChatFormatting.RED));
            return;
        }

        // Every part that supplied material is used up.
        for (int part : used) {
            if (entity instanceof Player pl) AbsorbedItems.consume(pl, part);
            // Passing null for both halves empties the part's lower and upper layers.
            EvmetecProperties.setHalves(entity, part, null, null);
        }
        // The sound comes from the first ingredient's sound type, played louder and at low pitch.
        level.m_5594_(null, center, ingredients.get(0).m_49966_().m_60827_().m_56777_(),
            SoundSource.PLAYERS, 1.5F, 0.6F);
        message(entity, Component.m_237110_("message.evmetec.wall_built_from",
            Component.m_237115_(target.getTranslationKey()).m_130940_(ChatFormatting.BOLD)));
        if (entity instanceof Player pl) {
            Mastery.addXp(pl, Mastery.Power.MATTER, Mastery.XP_MATTER_WALL);
        }
    }

    private static boolean canBuildWith(BlockState block, ServerLevel level, BlockPos pos,
                                        boolean crystalBlock) {
        // A block is rejected if it has either of the two checked state properties or if its
        // collision shape at pos is empty.
        Block b = block.m_60734_();
        // Block entities (unless tinted or crystal), two-part blocks and blocks without
        // a collision shape aren't wall material.
        return (!(b instanceof EntityBlock)
            || crystalBlock)
            && !block.m_61138_(BlockStateProperties.f_61401_)
            && !block.m_61138_(BlockStateProperties.f_61391_)
            && !block.m_60812_(level, pos).m_83281_();
    }

    /**
     * Feedback goes to the player's action bar; other entities get no message.
     */
    private static void message(LivingEntity entity, Component message) {
        if (entity instanceof Player pl) pl.m_5661_(message, true);
    }

    @Override
    public String getDocumentationDescription() {
        return "Builds a wall in front of you out of one of your absorbed materials, removing it from your coating. Walls crumble after 'duration' seconds and never drop items.";
    }
}
