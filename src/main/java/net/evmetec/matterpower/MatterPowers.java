/*
 * Runs a set of selectable matter powers and keeps their timed effects alive: a wall, gear repair,
 * camouflage, coating a target with armor, transmuting blocks, ground spikes and entombing a
 * target. init hooks two events. Every server player's tick drives a shared per-time-step sweep
 * (tickWorld) and that player's camouflage check, and the hurt event cancels hits by entombed
 * attackers and interrupts camouflage. Casting goes useSelected, then a mastery gate, then use,
 * then one power method. Timed effects are stored in static maps and lists keyed by entity UUID,
 * and the sweep ends them when their deadline passes or the entity fails the liveness checks.
 */
package net.evmetec.matterpower;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.AbsorbedItems;
import net.evmetec.material.ItemMatter;
import net.evmetec.material.MaterialStats;
import net.evmetec.material.MatterTints;
import net.evmetec.material.EvmetecMaterial;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MatterCoverMessage;
import net.evmetec.power.ability.MatterWallAbility;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static state and methods, so every coat, tomb and temporary display is shared by all
 * levels on the server.
 */
public class MatterPowers {

    /**
     * Power ids; these strings are what gets stored as a player's selection and what use switches
     * on.
     */
    public static final String WALL = "wall";
    public static final String REPAIR = "repair";
    public static final String CAMOUFLAGE = "camouflage";
    public static final String COAT = "coat";
    public static final String TRANSMUTE = "transmute";
    public static final String SPIKES = "spikes";
    public static final String ENTOMB = "entomb";

    /** Entity tag marking the temporary block displays spawned by these powers. */
    public static final String TEMP_TAG = "evmetec_temp_display";

    /**
     * Fixed modifier ids, so an entity carries at most one coat modifier per attribute and a
     * recast overwrites it rather than stacking.
     */
    private static final UUID COAT_ARMOR = UUID.fromString("5a0b8d0e-6f1c-4a51-9d0e-0c0a7e11c0a1");
    private static final UUID COAT_TOUGHNESS = UUID.fromString("5a0b8d0e-6f1c-4a51-9d0e-0c0a7e11c0a2");
    private static final UUID COAT_KNOCKBACK = UUID.fromString("5a0b8d0e-6f1c-4a51-9d0e-0c0a7e11c0a3");

    /**
     * Coat and transmute both last 600 ticks from the cast.
     */
    private static final int COAT_TICKS = 600;

    private static final int TRANSMUTE_TICKS = 600;

    /**
     * After taking or dealing a hit, camouflage stays broken for this many ticks, measured against
     * level time.
     */
    private static final int CAMO_BREAK_TICKS = 60;
    /**
     * An active coat: the coated entity, the material block used for cover, particles and sound,
     * and its end time.
     */
    private record Coat(LivingEntity entity, Block block, long until) {}
    /**
     * An active tomb: the entity, the position it is pinned to, an optional display removed on
     * release, the material block, and the end time.
     */
    private record Tomb(LivingEntity entity, Vec3 anchor, @Nullable Entity display, Block block, long until) {}
    /**
     * A spawned display with its removal time; rise is the transformation applied once on the next
     * sweep and then cleared to null.
     */
    private record TempDisplay(Entity entity, long until, @Nullable CompoundTag rise) {}

    /**
     * Concurrent maps so the hurt handler and the tick sweep can read and remove entries while
     * iterating values.
     */
    private static final Map<UUID, Coat> COATS = new ConcurrentHashMap<>();
    private static final Map<UUID, Tomb> TOMBS = new ConcurrentHashMap<>();
    /**
     * A plain list, so every access to it is wrapped in synchronized (DISPLAYS).
     */
    private static final List<TempDisplay> DISPLAYS = new ArrayList<>();
    /**
     * UUIDs of displays still tracked; the periodic sweep discards tagged entities whose UUID is
     * missing here.
     */
    private static final Set<UUID> LIVE_DISPLAYS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Long> CAMO_BROKEN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Last level time the sweep ran for. It starts at -1 so the first call always runs.
     */
    private static long lastTick = -1;

    /**
     * Must run once at startup before any power is cast, since it registers the tick and hurt
     * handlers the timed effects depend on.
     */
    public static void init() {
        TransmuteTracker.init();
        LivingEntityEvents.TICK.register(living -> {
            if (living instanceof ServerPlayer player) {
                // Called for every server player, so several calls can arrive in one time step;
                // tickWorld skips repeat calls through lastTick.
                tickWorld(player.m_284548_());
                tickCamouflage(player);
            }
        });
        LivingEntityEvents.HURT.register((living, source, amount) -> {
            Entity attacker = source.m_7639_();
            // An entombed entity cannot deal damage. Cancelling here stops the hit before the
            // camouflage checks below run.
            if (attacker != null && attacker != living && TOMBS.containsKey(attacker.m_20148_())) {
                return EventResult.cancel();
            }
            // Both the attacker and the victim lose camouflage for CAMO_BREAK_TICKS, but only if
            // their camouflage is switched on.
            if (attacker instanceof ServerPlayer ap && attacker != living) breakCamouflage(ap);
            if (living instanceof ServerPlayer sp) breakCamouflage(sp);
            return EventResult.pass();
        });
    }

    // ----------------------------------------------------------------- menu

    /** menu label key -> selected-power id */
    public static final Map<String, String> OPTIONS = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps the menu in insertion order. Keys are label keys and values are
        // the power ids above.
        OPTIONS.put("build_wall", WALL);
        OPTIONS.put("matter_repair", REPAIR);
        OPTIONS.put("matter_camouflage", CAMOUFLAGE);
        OPTIONS.put("matter_coat", COAT);
        OPTIONS.put("matter_transmute", TRANSMUTE);
        OPTIONS.put("matter_spikes", SPIKES);
        OPTIONS.put("matter_entomb", ENTOMB);
    }

    /**
     * Minimum mastery level per power. For example, entomb needs 3, while wall and repair fall to
     * the default of 1.
     */
    public static int levelFor(String power) {
        return switch (power) {
            case COAT -> 2;
            case TRANSMUTE, ENTOMB -> 3;
            case CAMOUFLAGE, SPIKES -> 4;
            default -> 1;
        };
    }

    public static Component name(String power) {
        // Wall is the one power whose key is not "matter_" plus its id, so it is mapped to
        // "build_wall" by hand.
        return Component.m_237115_("ability.evmetec." + (power.equals(WALL) ? "build_wall" : "matter_" + power));
    }

    /**
     * Stores the choice and confirms it in the action bar with a sound. The power's level is not
     * checked here; useSelected checks it at cast time.
     */
    public static void select(Player player, String power) {
        EvmetecProperties.setMatterPower(player, power);
        message(player, Component.m_237110_("message.evmetec.matter_power_set", name(power).m_6881_().m_130940_(ChatFormatting.BOLD))
                .m_130940_(ChatFormatting.AQUA));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.4F, 1.2F);
    }

    /** Use the currently selected power, if the player's mastery level allows it. */
    public static void useSelected(ServerLevel level, Player player) {
        String power = EvmetecProperties.getMatterPower(player);
        // An unknown or stale stored id falls back to the wall power rather than doing nothing.
        if (!OPTIONS.containsValue(power)) power = WALL;
        // Example: a level 3 player selecting spikes (needs 4) only gets the locked message, which
        // shows the required level.
        if (MatterMastery.level(player) < levelFor(power)) {
            message(player, Component.m_237110_("message.evmetec.matter_power_locked", name(power), levelFor(power))
                    .m_130940_(ChatFormatting.RED));
            return;
        }
        use(level, player, power);
    }

    /**
     * Dispatches straight to a power with no mastery check; an unknown id does nothing.
     */
    public static void use(ServerLevel level, Player player, String power) {
        switch (power) {
            // The four numbers are passed to the wall builder unchanged.
            case WALL -> MatterWallAbility.build(level, player, 3, 3, 2, 2);
            case REPAIR -> repair(player);
            case CAMOUFLAGE -> toggleCamouflage(player);
            case COAT -> coat(level, player);
            case TRANSMUTE -> transmute(level, player);
            case SPIKES -> spikes(level, player);
            case ENTOMB -> entomb(level, player);
            default -> {}
        }
    }

    private static void message(Player player, Component text) {
        // Passing true sends the text to the action bar rather than chat.
        player.m_5661_(text, true);
    }

    private static void noMatter(Player player) {
        message(player, Component.m_237115_("message.evmetec.power_no_matter").m_130940_(ChatFormatting.GRAY));
    }

    /** The block a part holds, from whichever half is present. */
    private static Block partBlock(Entity entity, int part) {
        Block lower = EvmetecProperties.getParts(entity)[part];
        return lower != null ? lower : EvmetecProperties.getUpperParts(entity)[part];
    }

    /** Default part for a cast: preferred arm, then active parts, then anything. */
    private static int pickPart(LivingEntity entity) {
        int arm = entity.m_5737_() == HumanoidArm.LEFT ? 3 : 2;
        if (partBlock(entity, arm) != null) return arm;
        for (int part : EvmetecProperties.getTarget(entity).getParts()) {
            if (partBlock(entity, part) != null) return part;
        }
        for (int part = 0; part < EvmetecProperties.PARTS; part++) {
            if (partBlock(entity, part) != null) return part;
        }
        return -1;
    }

    /** The full-block counterpart of a partial block such as a slab, stair, carpet or pane. */
    @Nullable
    static Block fullVariant(Block block) {
        if (block == Blocks.f_50125_) return Blocks.f_50127_;
        if (block == Blocks.f_152543_) return Blocks.f_152544_;
        if (block == Blocks.f_50408_) return Blocks.f_50705_;
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        String base = null;
        String[] suffixes = {""};
        String path = id.m_135815_();
        // Example: "white_carpet" gives base "white", and only "white_wool" is tried.
        if (path.endsWith("_carpet")) {
            base = path.substring(0, path.length() - "_carpet".length());
            suffixes = new String[]{"_wool"};
        } else if (path.endsWith("_pane")) {
            // A pane keeps the default suffix list {""}, so "glass_pane" tries just "glass".
            base = path.substring(0, path.length() - "_pane".length());
        } else {
            // Example: "oak_slab" gives base "oak" and then tries "oak", "oaks", "oak_planks" and
            // "oak_block", taking the first one that exists and passes the check below.
            for (String suffix : new String[]{"_slab", "_stairs", "_wall", "_fence"}) {
                if (path.endsWith(suffix)) {
                    base = path.substring(0, path.length() - suffix.length());
                    suffixes = new String[]{"", "s", "_planks", "_block"};
                    break;
                }
            }
        }
        if (base == null) return null;
        for (String suffix : suffixes) {
            ResourceLocation candidate = new ResourceLocation(id.m_135827_(), base + suffix);
            if (BuiltInRegistries.f_256975_.m_7804_(candidate)) {
                Block found = BuiltInRegistries.f_256975_.m_7745_(candidate);
                // A candidate must differ from the input and pass the full-cube test on its
                // default state; otherwise the next suffix is tried.
                if (found != block && found.m_49966_().m_60838_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_)) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The block state placed in the world for a material block. */
    private static BlockState placeable(Block block) {
        // Chainmail matter is never placed itself; it turns into another vanilla block state in
        // the world.
        if (block == EvmetecBlocks.CHAINMAIL_MATTER.get()) {
            return Blocks.f_50184_.m_49966_();
        }
        return block.m_49966_();
    }

    /**
     * With only set, the state's block or the material it maps to must equal that block; otherwise
     * either one must be in the entity's absorbed block list. Air-like states never count.
     */
    private static boolean isYourMaterial(Entity entity, BlockState state, @Nullable Block only) {
        if (state.m_60795_()) return false;
        Block material = ItemMatter.materialOf(state.m_60734_());
        if (only != null) return material == only || state.m_60734_() == only;
        List<Block> blocks = EvmetecProperties.getBlocks(entity);
        return blocks.contains(material) || blocks.contains(state.m_60734_());
    }

    /** The single material block if the whole body is one block (camouflage eligible). */
    @Nullable
    public static Block wholeMaterial(Entity entity) {
        Block[] lower = EvmetecProperties.getParts(entity);
        Block[] upper = EvmetecProperties.getUpperParts(entity);
        Block first = lower[0];
        if (first == null) return null;
        for (int part = 0; part < EvmetecProperties.PARTS; part++) {
            if (lower[part] != first || (upper[part] != null && upper[part] != first)) return null;
        }
        return first;
    }

    /** Nearest living entity within range along the look ray (or null). */
    @Nullable
    private static LivingEntity lookedAt(Player player, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        BlockHitResult blockHit = player.m_9236_().m_45547_(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        if (blockHit.m_6662_() != HitResult.Type.MISS) end = blockHit.m_82450_();
        // The search box is the player's box stretched along the look vector and grown by 1. Only
        // living, non-spectator entities other than the player count, within range squared.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end,
                box, e -> e instanceof LivingEntity && e.m_6084_() && !e.m_5833_() && e != player, range * range);
        return hit != null ? (LivingEntity) hit.m_82443_() : null;
    }

    private static void particles(ServerLevel level, BlockState state, Vec3 at, int count, double spread) {
        // Spread is the same on all three axes, and the particle speed is fixed at 0.05.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state), at.f_82479_, at.f_82480_, at.f_82481_, count, spread, spread, spread, 0.05D);
    }

    // ------------------------------------------------- temporary block displays

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float value : values) list.add(FloatTag.m_128566_(value));
        return list;
    }

    /**
     * Builds the NBT transformation a display expects. Rotation is a four-float quaternion used as
     * the left rotation, and the right rotation is the identity (0,0,0,1).
     */
    private static CompoundTag transformation(float[] rotation, float tx, float ty, float tz, float sx, float sy, float sz) {
        CompoundTag t = new CompoundTag();
        t.m_128365_("left_rotation", floats(rotation));
        t.m_128365_("right_rotation", floats(0, 0, 0, 1));
        t.m_128365_("translation", floats(tx, ty, tz));
        t.m_128365_("scale", floats(sx, sy, sz));
        return t;
    }

    /** Spawn a temporary block display; {@code rise} is the transformation it animates to on the next tick. */
    @Nullable
    private static Entity display(ServerLevel level, BlockState state,
                                  Vec3 pos, CompoundTag transformation, int ticks,
                                  @Nullable CompoundTag rise) {
        // The display is built from NBT: its id, the block state, the start transformation, and
        // TEMP_TAG so the stray sweep can find it.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", "minecraft:block_display");
        tag.m_128365_("block_state", NbtUtils.m_129202_(state));
        tag.m_128365_("transformation", transformation);
        ListTag tags = new ListTag();
        tags.add(StringTag.m_129297_(TEMP_TAG));
        tag.m_128365_("Tags", tags);
        Entity entity = EntityType.m_20645_(tag, level, e -> {
            e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0);
            return e;
        });
        // If the entity cannot be created or added it is never tracked, and null is returned.
        if (entity == null || !level.m_7967_(entity)) return null;
        synchronized (DISPLAYS) {
            // The deadline is the current level time plus ticks; tickWorld removes the display
            // once that time is reached.
            DISPLAYS.add(new TempDisplay(entity, level.m_46467_() + ticks, rise));
        }
        LIVE_DISPLAYS.add(entity.m_20148_());
        return entity;
    }

    /**
     * Untracks the display first, so the periodic sweep will not act on it again.
     */
    private static void removeDisplay(@Nullable Entity entity) {
        if (entity != null) {
            LIVE_DISPLAYS.remove(entity.m_20148_());
            entity.m_146870_();
        }
    }

    // ------------------------------------------------------------ per-tick

    private static void tickWorld(ServerLevel level) {
        long now = level.m_46467_();
        // Every player tick calls in, so this guard limits the work to once per time step.
        if (now == lastTick) return;
        lastTick = now;

        // First pass: displays spawned with a rise get it applied now, one step after spawning,
        // with a 3-tick interpolation. This gives the rising motion. The rise is then cleared so
        // it is applied only once.
        synchronized (DISPLAYS) {
            for (int i = 0; i < DISPLAYS.size(); i++) {
                TempDisplay display = DISPLAYS.get(i);
                if (display.rise() != null && !display.entity().m_213877_()) {
                    // The entity is saved to NBT, the transformation and interpolation fields are
                    // changed, and it is loaded back from the edited tag.
                    CompoundTag tag = display.entity().m_20240_(new CompoundTag());
                    tag.m_128365_("transformation", display.rise());
                    tag.m_128405_("interpolation_duration", 3);
                    tag.m_128405_("start_interpolation", 0);
                    display.entity().m_20258_(tag);
                    DISPLAYS.set(i, new TempDisplay(display.entity(), display.until(), null));
                }
            }
            // Second pass: expired or gone displays are dropped. Ones still present first burst
            // particles of their own saved block state, with a fixed default state if the tag has
            // none.
            Iterator<TempDisplay> it = DISPLAYS.iterator();
            while (it.hasNext()) {
                TempDisplay display = it.next();
                if (display.entity().m_213877_() || now >= display.until()) {
                    if (!display.entity().m_213877_() && display.entity().m_9236_() instanceof ServerLevel displayLevel) {
                        BlockState state = Blocks.f_50069_.m_49966_();
                        CompoundTag saved = display.entity().m_20240_(new CompoundTag());
                        if (saved.m_128441_("block_state")) {
                            state = NbtUtils.m_247651_(displayLevel.m_246945_(Registries.f_256747_), saved.m_128469_("block_state"));
                        }
                        particles(displayLevel, state, display.entity().m_20182_().m_82520_(0, 0.4, 0), 3, 0.2D);
                    }
                    removeDisplay(display.entity());
                    it.remove();
                }
            }
        }

        // Expired coats lose their modifiers. The cover is cleared only if the entity is not also
        // entombed, since an active tomb owns the cover and restores it on release.
        Iterator<Coat> coats = COATS.values().iterator();
        while (coats.hasNext()) {
            Coat coat = coats.next();
            LivingEntity entity = coat.entity();
            if (entity.m_213877_() || !entity.m_6084_() || now >= coat.until()) {
                removeCoat(entity);
                if (!TOMBS.containsKey(entity.m_20148_())) cover(entity, null, 0);
                // The ending particles and sound play only for a living entity still in a server
                // level.
                if (entity.m_9236_() instanceof ServerLevel l && entity.m_6084_()) {
                    particles(l, placeable(coat.block()), entity.m_20191_().m_82399_(), 20, 0.3D);
                    l.m_5594_(null, entity.m_20183_(), placeable(coat.block()).m_60827_().m_56775_(),
                            SoundSource.PLAYERS, 0.8F, 1.1F);
                }
                coats.remove();
            } else {
                // While active, a light trail of 2 particles runs every 10 time units, spread over
                // half the entity's width.
                if (now % 10 == 0 && entity.m_9236_() instanceof ServerLevel l) {
                    particles(l, placeable(coat.block()), entity.m_20191_().m_82399_(), 2, entity.m_20205_() / 2.0F);
                }
            }
        }

        // Tombs are enforced every step: horizontal motion is zeroed while downward motion is
        // kept, so the entity can still fall.
        Iterator<Tomb> tombs = TOMBS.values().iterator();
        while (tombs.hasNext()) {
            Tomb tomb = tombs.next();
            LivingEntity entity = tomb.entity();
            if (entity.m_213877_() || !entity.m_6084_() || now >= tomb.until()) {
                releaseTomb(tomb);
                tombs.remove();
            } else {
                entity.m_20334_(0, Math.min(0, entity.m_20184_().f_82480_), 0);
                if (entity instanceof Mob mob) {
                    // Mob navigation is stopped each step so pathfinding does not keep pulling
                    // against the pin.
                    mob.m_21573_().m_26573_();
                }
                // A squared distance of 0.0025 means the entity is snapped back once it drifts
                // more than 0.05 blocks from the anchor.
                if (entity.m_20182_().m_82557_(tomb.anchor()) > 0.0025D) {
                    if (entity instanceof ServerPlayer sp) sp.m_6021_(tomb.anchor().f_82479_, tomb.anchor().f_82480_, tomb.anchor().f_82481_);
                    else entity.m_6021_(tomb.anchor().f_82479_, tomb.anchor().f_82480_, tomb.anchor().f_82481_);
                }
            }
        }

        // safety net: clear stray temp displays that are no longer tracked
        if (now % 100 == 0) {
            // Every 100 time units, tagged entities within 48 blocks of each player in this level
            // are discarded unless LIVE_DISPLAYS still lists them.
            for (ServerPlayer player : level.m_6907_()) {
                for (Entity leftover : level.m_6249_(null,
                        player.m_20191_().m_82400_(48.0D), e -> e.m_19880_().contains(TEMP_TAG))) {
                    if (!LIVE_DISPLAYS.contains(leftover.m_20148_())) leftover.m_146870_();
                }
            }
        }
    }

    // ---------------------------------------------------------------- Repair

    private static List<ItemStack> repairMaterials(Block block) {
        // Collects items that might repair gear made from this block: the block's own item, fixed
        // extras for chainmail matter, and names derived from the registry path.
        List<ItemStack> list = new ArrayList<>();
        Item own = block.m_5456_();
        if (own != Items.f_41852_) list.add(new ItemStack(own));
        if (block == EvmetecBlocks.CHAINMAIL_MATTER.get()) {
            list.add(new ItemStack(Items.f_42416_));
            list.add(new ItemStack(Items.f_42026_));
        }
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        String path = id.m_135815_();
        List<String> names = new ArrayList<>();
        // Example: "iron_block" gives base "iron", then tries "iron_ingot", "iron" and "iron_gem".
        // Names that do not resolve to an item are skipped.
        if (path.endsWith("_block")) {
            String base = path.substring(0, path.length() - "_block".length());
            names.add(base + "_ingot");
            names.add(base); // raw metal block -> raw metal
            names.add(base + "_gem");
        }
        for (String wood : new String[]{"_log", "_wood", "_stem", "_hyphae"}) {
            // Log-like blocks map to planks with any "stripped_" prefix removed. For example,
            // "stripped_oak_log" becomes "oak_planks".
            if (path.endsWith(wood)) names.add(path.replace("stripped_", "").substring(0, path.replace("stripped_", "").length() - wood.length()) + "_planks");
        }
        for (String name : names) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id.m_135827_(), name));
            if (item != Items.f_41852_) list.add(new ItemStack(item));
        }
        // Blocks in either tag, or whose path mentions cobble, stone or deepslate, add three more
        // fixed repair items.
        if (block.m_49966_().m_204336_(BlockTags.f_13061_)
                || block.m_49966_().m_204336_(BlockTags.f_13062_)
                || path.contains("cobble") || path.contains("stone") || path.contains("deepslate")) {
            list.add(new ItemStack(Items.f_42594_));
            list.add(new ItemStack(Items.f_151035_));
            list.add(new ItemStack(Items.f_42755_));
        }
        return list;
    }

    private static boolean repairableWith(ItemStack stack, List<ItemStack> materials) {
        // A stack only counts if it is non-empty, damageable and already damaged, and its own item
        // accepts one of the materials as a repair item.
        if (stack.m_41619_() || !stack.m_41763_() || !stack.m_41768_()) return false;
        for (ItemStack material : materials) {
            if (stack.m_41720_().m_6832_(stack, material)) return true;
        }
        return false;
    }

    /**
     * Material comes from every absorbed block. The body parts are not spent, unlike coat,
     * transmute and entomb.
     */
    private static void repair(Player player) {
        List<Block> blocks = EvmetecProperties.getBlocks(player);
        if (blocks.isEmpty()) {
            noMatter(player);
            return;
        }
        List<ItemStack> materials = new ArrayList<>();
        for (Block block : blocks) materials.addAll(repairMaterials(block));

        ItemStack target = null;
        // A held item, main hand first, wins over anything worn or carried.
        for (ItemStack hand : new ItemStack[]{player.m_21205_(), player.m_21206_()}) {
            if (repairableWith(hand, materials)) {
                target = hand;
                break;
            }
        }
        if (target == null) {
            // Otherwise the armor and main inventory are scanned for the eligible stack with the
            // least durability left. worst starts at 1.0, so only damaged stacks can replace it.
            List<ItemStack> gear = new ArrayList<>();
            player.m_6168_().forEach(gear::add);
            gear.addAll(player.m_150109_().f_35974_);
            float worst = 1.0F;
            for (ItemStack stack : gear) {
                if (repairableWith(stack, materials)) {
                    float left = 1.0F - (float) stack.m_41773_() / stack.m_41776_();
                    if (left < worst) {
                        worst = left;
                        target = stack;
                    }
                }
            }
        }
        if (target == null) {
            message(player, Component.m_237115_("message.evmetec.repair_nothing").m_130940_(ChatFormatting.GRAY));
            return;
        }

        // Example: at mastery level 3 the share is 0.30. A tool with 250 max damage gets 75
        // removed, and the result is clamped at 0 so it never goes below full health.
        float share = 0.15F + 0.05F * MatterMastery.level(player);
        // At least 1 point is always repaired, however small the item.
        int amount = Math.max(1, Math.round(target.m_41776_() * share));
        target.m_41721_(Math.max(0, target.m_41773_() - amount));
        if (player.m_9236_() instanceof ServerLevel level) {
            Block from = blocks.get(0);
            particles(level, placeable(from), player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.6D)).m_82492_(0, 0.5D, 0), 12, 0.2D);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 0.5F, 1.4F);
        }
        // The message reports the remaining durability as a whole percentage after the repair.
        int percent = Math.round(100.0F * (1.0F - (float) target.m_41773_() / target.m_41776_()));
        message(player, Component.m_237110_("message.evmetec.repaired", target.m_41786_(), percent).m_130940_(ChatFormatting.GREEN));
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_POWER);
    }

    // ------------------------------------------------------------ Camouflage

    private static void toggleCamouflage(Player player) {
        // Turning the mode off also clears the hidden flag at once. Turning it on without a
        // one-block body still leaves it on, and only warns.
        boolean on = !EvmetecProperties.isCamoOn(player);
        EvmetecProperties.setCamoOn(player, on);
        if (!on) EvmetecProperties.setCamouflaged(player, false);
        if (on && wholeMaterial(player) == null) {
            message(player, Component.m_237115_("message.evmetec.camo_need_whole").m_130940_(ChatFormatting.YELLOW));
            return;
        }
        message(player, Component.m_237115_(on ? "message.evmetec.camo_on" : "message.evmetec.camo_off")
                .m_130940_(on ? ChatFormatting.GREEN : ChatFormatting.GRAY));
    }

    /**
     * Has no effect while the mode is off. A later hit restarts the timer from that hit's time.
     */
    private static void breakCamouflage(ServerPlayer player) {
        if (EvmetecProperties.isCamoOn(player)) {
            CAMO_BROKEN_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + CAMO_BREAK_TICKS);
        }
    }

    private static boolean touching(Player player, Block material) {
        // The box is widened by 0.12 horizontally and extended 0.12 below, so it reaches blocks
        // touching the player's sides and the block underfoot.
        AABB box = player.m_20191_().m_82377_(0.12D, 0, 0.12D).m_82363_(0, -0.12D, 0);
        for (BlockPos pos : BlockPos.m_121976_(Mth.m_14107_(box.f_82288_), Mth.m_14107_(box.f_82289_),
                Mth.m_14107_(box.f_82290_), Mth.m_14107_(box.f_82291_), Mth.m_14107_(box.f_82292_),
                Mth.m_14107_(box.f_82293_))) {
            if (isYourMaterial(player, player.m_9236_().m_8055_(pos), material)) return true;
        }
        return false;
    }

    /**
     * Runs each tick for every server player. Hiding needs four things: the mode on, a one-block
     * body, not alien, and touching that same material, with no break timer still running.
     */
    private static void tickCamouflage(ServerPlayer player) {
        if (!EvmetecProperties.isCamoOn(player)) {
            if (EvmetecProperties.isCamouflaged(player)) EvmetecProperties.setCamouflaged(player, false);
            return;
        }
        Block material = wholeMaterial(player);
        Long broken = CAMO_BROKEN_UNTIL.get(player.m_20148_());
        boolean hidden = material != null && !EvmetecProperties.isAlien(player) && touching(player, material)
                && (broken == null || player.m_9236_().m_46467_() >= broken);
        // Particles and a message appear only when the hidden state actually changes, not on every
        // tick.
        if (hidden != EvmetecProperties.isCamouflaged(player)) {
            EvmetecProperties.setCamouflaged(player, hidden);
            particles(player.m_284548_(), placeable(material != null ? material : Blocks.f_50069_),
                    player.m_20191_().m_82399_(), 14, 0.3D);
            if (material == null) {
                message(player, Component.m_237115_("message.evmetec.camo_need_whole").m_130940_(ChatFormatting.GRAY));
            } else {
                message(player, Component.m_237115_(hidden ? "message.evmetec.camo_hidden" : "message.evmetec.camo_exposed")
                        .m_130940_(hidden ? ChatFormatting.DARK_GREEN : ChatFormatting.YELLOW));
            }
        }
        if (hidden) {
            // A 10-tick effect renewed every tick, so it ends soon after hiding stops.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 10, 0, false, false, false));
            // Every 10 player ticks, mobs within 32 blocks whose current target is this player
            // have their target cleared.
            if (player.f_19797_ % 10 == 0) {
                for (Mob mob : player.m_284548_().m_6443_(
                        Mob.class, player.m_20191_().m_82400_(32.0D),
                        m -> m.m_5448_() == player)) {
                    mob.m_6710_(null);
                }
            }
        }
    }

    // ---------------------------------------------------------------- Coat

    private static void addModifier(LivingEntity entity, Attribute attribute,
                                    UUID id, String name, double amount) {
        AttributeInstance instance = entity.m_21051_(attribute);
        // A missing attribute or a non-positive stat adds nothing. Removing the old id first lets
        // a recast replace the earlier value instead of stacking on it.
        if (instance == null || amount <= 0) return;
        instance.m_22120_(id);
        instance.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Removes all three coat modifiers by their fixed ids. Attributes the entity lacks are
     * skipped.
     */
    private static void removeCoat(LivingEntity entity) {
        for (Map.Entry<Attribute, UUID> pair : List.of(
                Map.entry(Attributes.f_22284_, COAT_ARMOR),
                Map.entry(Attributes.f_22285_, COAT_TOUGHNESS),
                Map.entry(Attributes.f_22278_, COAT_KNOCKBACK))) {
            AttributeInstance instance = entity.m_21051_(pair.getKey());
            if (instance != null) instance.m_22120_(pair.getValue());
        }
    }

    private static void coat(ServerLevel level, Player player) {
        // The body part is spent only after a target is found, so a miss costs no matter.
        int part = pickPart(player);
        if (part < 0) {
            noMatter(player);
            return;
        }
        LivingEntity target = lookedAt(player, 8.0D);
        if (target == null) {
            message(player, Component.m_237115_("message.evmetec.power_no_target").m_130940_(ChatFormatting.GRAY));
            return;
        }

        Block block = partBlock(player, part);
        // Armor, toughness and knockback resistance come from the material's stats. The coat lasts
        // COAT_TICKS, and recasting on the same entity resets its end time.
        MaterialStats stats = EvmetecMaterial.statsFor(block);
        addModifier(target, Attributes.f_22284_, COAT_ARMOR, "Evmetec coat", stats.armor());
        addModifier(target, Attributes.f_22285_, COAT_TOUGHNESS, "Evmetec coat", stats.toughness());
        addModifier(target, Attributes.f_22278_, COAT_KNOCKBACK, "Evmetec coat", stats.knockbackResistance());
        COATS.put(target.m_20148_(), new Coat(target, block, level.m_46467_() + COAT_TICKS));
        cover(target, block, COAT_TICKS);

        spend(player, part);
        var state = placeable(block);
        Vec3 from = player.m_146892_().m_82492_(0, 0.4D, 0);
        Vec3 to = target.m_20191_().m_82399_();
        // Nine particle points from i=0 to 8 trace a line from just below the caster's eyes to the
        // target's center.
        for (int i = 0; i <= 8; i++) {
            particles(level, state, from.m_165921_(to, i / 8.0D), 3, 0.08D);
        }
        particles(level, state, to, 30, target.m_20205_() / 2.0F);
        level.m_5594_(null, target.m_20183_(), state.m_60827_().m_56777_(), SoundSource.PLAYERS, 1.0F, 0.8F);

        if (target instanceof Player tp) {
            tp.m_5661_(Component.m_237110_("message.evmetec.coated_by", player.m_5446_(), block.m_49954_())
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        message(player, Component.m_237110_("message.evmetec.coated", target.m_5446_(), block.m_49954_()).m_130940_(ChatFormatting.AQUA));
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_POWER);
    }

    /** Send the cover state to everyone tracking {@code entity}, and to the entity itself if it is a player. */
    private static void cover(LivingEntity entity, @Nullable Block block, int ticks) {
        // An empty id with 0 ticks tells receivers to clear the cover.
        MatterCoverMessage message = new MatterCoverMessage(entity.m_19879_(),
                block == null ? "" : BuiltInRegistries.f_256975_.m_7981_(block).toString(), block == null ? 0 : ticks);
        if (entity instanceof ServerPlayer sp) message.sendToTrackingAndSelf(sp);
        else message.sendToTracking(entity);
    }

    // ------------------------------------------------------------ Transmute

    /** Consume the part's absorbed matter and clear the part. */
    private static void spend(Player player, int part) {
        // The absorbed items are consumed and both halves of the part are cleared, so the part
        // holds no matter afterwards.
        AbsorbedItems.consume(player, part);
        EvmetecProperties.setHalves(player, part, null, null);
    }

    /**
     * Rejects air-like states, block entities, negative hardness and blocks already of the target
     * kind, as well as positions the tracker already holds and the other listed checks, so one
     * block is never transmuted twice at once.
     */
    private static boolean canTransmute(ServerLevel level, BlockPos pos, BlockState state, BlockState into) {
        return !state.m_60795_()
                && !state.m_278721_()
                && !(state.m_60734_() instanceof EntityBlock)
                && state.m_60800_(level, pos) >= 0.0F
                && state.m_60734_() != into.m_60734_()
                && !state.m_60812_(level, pos).m_83281_()
                && level.m_8055_(pos).m_60734_() != Blocks.f_50752_
                && !TransmuteTracker.get(level).has(pos);
    }

    private static void transmute(ServerLevel level, Player player) {
        int part = pickPart(player);
        if (part < 0) {
            noMatter(player);
            return;
        }
        // The 6-block pick ignores fluids; only a block hit goes on.
        HitResult hit = player.m_19907_(6.0D, 1.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            message(player, Component.m_237115_("message.evmetec.power_no_block").m_130940_(ChatFormatting.GRAY));
            return;
        }
        Block block = partBlock(player, part);
        BlockState into = placeable(block);
        BlockPos start = blockHit.m_82425_();
        BlockState original = level.m_8055_(start);
        // A partial target such as a slab is swapped for its full variant when one exists. If the
        // state is still not full, the cast fails with a message.
        if (!into.m_60838_(level, start)) {
            Block full = fullVariant(into.m_60734_());
            if (full != null) into = full.m_49966_();
        }
        if (!into.m_60838_(level, start)) {
            message(player, Component.m_237110_("message.evmetec.transmute_not_full", block.m_49954_()).m_130940_(ChatFormatting.RED));
            return;
        }
        if (!canTransmute(level, start, original, into)) {
            message(player, Component.m_237115_("message.evmetec.transmute_cant").m_130940_(ChatFormatting.RED));
            return;
        }

        int matterLevel = MatterMastery.level(player);
        // The block cap comes from mastery: for example, level 4 allows 9 blocks, level 5 or above
        // allows 16, and lower levels allow 5.
        int max = matterLevel >= 5 ? 16 : matterLevel >= 4 ? 9 : 5;
        Block kind = original.m_60734_();
        List<BlockPos> changed = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start);
        seen.add(start);
        TransmuteTracker tracker = TransmuteTracker.get(level);
        int[] tints = MatterTints.get(player, block);
        // A flood fill from the hit block through all six neighbours. It changes only blocks of
        // the same kind as the first one that pass canTransmute, stopping at the cap.
        while (!queue.isEmpty() && changed.size() < max) {
            BlockPos pos = queue.poll();
            BlockState state = level.m_8055_(pos);
            if (state.m_60734_() != kind || !canTransmute(level, pos, state, into)) continue;
            // The position, its prior state, the new block and a deadline TRANSMUTE_TICKS ahead
            // are handed to the tracker before the block is replaced.
            tracker.add(pos, state, into.m_60734_(), level.m_46467_() + TRANSMUTE_TICKS);
            level.m_7731_(pos, into, 3);
            if (tints != null) MatterTints.applyTo(level, pos, tints);
            particles(level, into, Vec3.m_82512_(pos), 10, 0.35D);
            changed.add(pos);
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.m_121945_(direction);
                // Neighbours are marked seen even when they are too far away, but only those
                // within Manhattan distance 4 of the start are queued.
                if (seen.add(next) && start.m_123333_(next) <= 4) queue.add(next);
            }
        }
        level.m_5594_(null, start, into.m_60827_().m_56777_(), SoundSource.PLAYERS, 1.2F, 0.7F);
        message(player, Component.m_237110_("message.evmetec.transmuted", changed.size(), block.m_49954_())
                .m_130940_(ChatFormatting.AQUA));
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_POWER);
    }

    // --------------------------------------------------------------- Spikes

    private static float[] tilt(RandomSource random, float maxRadians) {
        // Returns a quaternion tilting by a random angle within plus or minus maxRadians around a
        // random horizontal axis. The y component is always zero, so the spike leans but does not
        // spin.
        float angle = (random.m_188501_() - 0.5F) * 2.0F * maxRadians;
        float axis = random.m_188501_() * 6.2831855F;
        float s = Mth.m_14031_(angle / 2.0F);
        return new float[]{Mth.m_14089_(axis) * s, 0, Mth.m_14031_(axis) * s, Mth.m_14089_(angle / 2.0F)};
    }

    /** One spike built from three stacked, narrowing block displays rising from a ground block. */
    private static void spike(ServerLevel level, BlockState state, BlockPos ground, float height) {
        // The base sits on top of the ground block, with up to 0.15 of random horizontal jitter
        // from the block centre.
        Vec3 base = new Vec3(ground.m_123341_() + 0.5D + (level.f_46441_.m_188501_() - 0.5F) * 0.3D, ground.m_123342_() + 1,
                ground.m_123343_() + 0.5D + (level.f_46441_.m_188501_() - 0.5F) * 0.3D);
        float[] rotation = tilt(level.f_46441_, 0.35F);
        // Each stage is {width, height, bottom}. With height 1.0 the widths go 0.5, 0.3, 0.13, the
        // bottoms sit at 0, 0.45 and 0.85, and the top ends at 1.25.
        float[][] stages = {{0.5F, 0.45F * height, 0}, {0.3F, 0.4F * height, 0.45F * height},
                {0.13F, 0.4F * height, 0.85F * height}};
        // All three stages share one lifetime of 30 to 39 ticks, so they vanish together.
        int ticks = 30 + level.f_46441_.m_188503_(10);
        for (float[] s : stages) {
            float w = s[0], h = s[1], y = s[2];
            // start sunk 1.3 spike heights below the final pose; rise into it
            CompoundTag sunk = transformation(rotation, -w / 2, y - 1.3F * height, -w / 2, w, h, w);
            CompoundTag up = transformation(rotation, -w / 2, y, -w / 2, w, h, w);
            display(level, state, base, sunk, ticks, up);
        }
    }

    private static void spikes(ServerLevel level, Player player) {
        if (!EvmetecProperties.hasMatter(player)) {
            noMatter(player);
            return;
        }
        // The ground block is sampled 0.2 below the feet and must be one of the player's
        // materials.
        BlockPos under = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.2D, player.m_20189_());
        BlockState ground = level.m_8055_(under);
        if (!player.m_20096_() || !isYourMaterial(player, ground, null)) {
            message(player, Component.m_237115_("message.evmetec.spikes_need_ground").m_130940_(ChatFormatting.RED));
            return;
        }
        Block kind = ground.m_60734_();
        Set<BlockPos> patch = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(under);
        patch.add(under);
        // Grows a patch of up to 120 blocks of the same kind. Steps are horizontal with up to one
        // block up or down, stay within a squared distance of 36 (radius 6), and each block needs
        // the block above it to pass the shape test.
        while (!queue.isEmpty() && patch.size() < 120) {
            BlockPos pos = queue.poll();
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos next = pos.m_121945_(direction).m_6630_(dy);
                    if (patch.contains(next) || next.m_123331_(under) > 36) continue;
                    if (level.m_8055_(next).m_60734_() == kind && level.m_8055_(next.m_7494_()).m_60812_(level, next.m_7494_()).m_83281_()) {
                        patch.add(next);
                        queue.add(next);
                    }
                }
            }
        }
        // Chainmail ground uses that block's default state; any other ground keeps its exact state
        // for the displays and particles.
        var state = ground.m_60734_() == Blocks.f_50184_ ? Blocks.f_50184_.m_49966_() : ground;
        for (BlockPos pos : patch) {
            // The block under the player never gets a spike. Other patch blocks have a 60 percent
            // chance if the space above passes the check, with a random height from 0.9 to 1.7.
            if (!pos.equals(under) && level.f_46441_.m_188501_() < 0.6F && level.m_8055_(pos.m_7494_()).m_60795_()) {
                spike(level, state, pos, 0.9F + level.f_46441_.m_188501_() * 0.8F);
            }
            if (level.f_46441_.m_188501_() < 0.3F) {
                particles(level, state, Vec3.m_82512_(pos.m_7494_()), 4, 0.3D);
            }
        }
        // damage + knockup everything standing on the patch
        float damage = 4.0F + 1.5F * MatterMastery.level(player);
        int hits = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82377_(7.0D, 2.0D, 7.0D),
                e -> e != player && e.m_6084_() && !e.m_5833_())) {
            BlockPos feet = BlockPos.m_274561_(target.m_20185_(), target.m_20186_() - 0.2D, target.m_20189_());
            // A target is hit when the block at or just below its feet sample is part of the
            // patch.
            if (!patch.contains(feet) && !patch.contains(feet.m_7495_())) continue;
            target.m_6469_(level.m_269111_().m_269075_(player), damage);
            target.m_20256_(target.m_20184_().m_82520_(0, 0.55D, 0));
            // Flagged so the upward push added just above is sent to clients.
            target.f_19864_ = true;
            hits++;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144126_, SoundSource.PLAYERS, 1.5F, 0.6F);
        level.m_5594_(null, player.m_20183_(), ground.m_60827_().m_56775_(), SoundSource.PLAYERS, 1.5F, 0.5F);
        message(player, Component.m_237110_("message.evmetec.spikes", hits).m_130940_(ChatFormatting.AQUA));
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_POWER);
    }

    // --------------------------------------------------------------- Entomb

    private static void entomb(ServerLevel level, Player player) {
        int part = pickPart(player);
        if (part < 0) {
            noMatter(player);
            return;
        }
        LivingEntity target = lookedAt(player, 10.0D);
        if (target == null) {
            message(player, Component.m_237115_("message.evmetec.power_no_target").m_130940_(ChatFormatting.GRAY));
            return;
        }
        // An existing tomb on the target is released first, so its effects and cover are reset
        // before the new one begins.
        Tomb old = TOMBS.remove(target.m_20148_());
        if (old != null) releaseTomb(old);

        Block block = partBlock(player, part);
        var state = placeable(block);
        // Example: at mastery level 2 the tomb lasts 60 ticks, which the message shows as 3.0
        // seconds.
        int ticks = 40 + 10 * MatterMastery.level(player);
        Entity display = null;
        cover(target, block, ticks);
        // Two effects at amplifiers 9 and 4 run for the tomb's length; releaseTomb removes both
        // early if it ends first.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 9, false, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, 4, false, false, true));
        target.m_20256_(Vec3.f_82478_);
        // The current position becomes the anchor that tickWorld snaps the entity back to.
        TOMBS.put(target.m_20148_(), new Tomb(target, target.m_20182_(), display, block, level.m_46467_() + ticks));

        spend(player, part);
        Vec3 from = player.m_146892_().m_82492_(0, 0.4D, 0);
        Vec3 to = target.m_20191_().m_82399_();
        for (int i = 0; i <= 10; i++) {
            particles(level, state, from.m_165921_(to, i / 10.0D), 3, 0.08D);
        }
        level.m_5594_(null, target.m_20183_(), state.m_60827_().m_56777_(), SoundSource.PLAYERS, 1.5F, 0.6F);
        if (target instanceof Player tp) {
            tp.m_5661_(Component.m_237110_("message.evmetec.entombed_by", player.m_5446_()).m_130940_(ChatFormatting.RED), true);
        }
        message(player, Component.m_237110_("message.evmetec.entombed", target.m_5446_(), ticks / 20.0F).m_130940_(ChatFormatting.AQUA));
        Mastery.addXp(player, Mastery.Power.MATTER, Mastery.XP_MATTER_POWER);
    }

    /**
     * Called from the sweep and from a recast, after the tomb has already left TOMBS, so the coat
     * check below sees only the coat.
     */
    private static void releaseTomb(Tomb tomb) {
        removeDisplay(tomb.display());
        LivingEntity entity = tomb.entity();
        Coat coat = COATS.get(entity.m_20148_());
        // restore the coat's cover if the entity is still coated, otherwise clear it
        if (coat != null && entity.m_9236_() instanceof ServerLevel l) {
            // A coat still running gets its cover back with its remaining time, at least 1 tick.
            // Otherwise the cover is cleared.
            cover(entity, coat.block(), (int) Math.max(1, coat.until() - l.m_46467_()));
        } else {
            cover(entity, null, 0);
        }
        // The burst, sound and effect removal happen only for a living entity still in a server
        // level.
        if (entity.m_9236_() instanceof ServerLevel level && entity.m_6084_()) {
            var state = placeable(tomb.block());
            particles(level, state, entity.m_20191_().m_82399_(), 40, entity.m_20205_() / 2.0F);
            level.m_5594_(null, entity.m_20183_(), state.m_60827_().m_56775_(), SoundSource.PLAYERS, 1.2F, 0.9F);
            entity.m_21195_(MobEffects.f_19597_);
            entity.m_21195_(MobEffects.f_19613_);
        }
    }
}
