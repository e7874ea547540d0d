/*
 * Keeps per-player Evmetec state as Palladium entity properties and wraps each one in typed
 * getters and setters. init must register the properties first, because get and set skip any
 * property the entity's handler lacks: reads then return the orElse default and writes are
 * dropped. Per-part data (lower matter, upper halves, DNA) is packed into ";"-joined strings of
 * six slots. Unlocked aliens, mutant switches and half toggles are comma-joined lists. Several
 * setters read current values before writing, so setParts, setUpper and setHalves keep the lower
 * and upper matter strings consistent.
 */
package net.evmetec.material;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.evmetec.alien.AlienForms;
import net.evmetec.alien.MobMutant;
import net.evmetec.dna.DnaPower;
import net.evmetec.form.MatterForm;
import net.evmetec.mastery.EnergyMastery;
import net.threetag.palladium.event.PalladiumEvents;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;
import net.threetag.palladium.util.property.SyncType;

import org.jetbrains.annotations.Nullable;

/**
 * Typed accessors for the Evmetec player properties, stored through
 * Palladium's {@link PalladiumProperty} system.
 *
 * <p>Parts are stored as a single {@code ";"}-joined string with 6 slots
 * ({@link MatterLayout}); each slot is either a {@link Block} id or empty.</p>
 */
public class EvmetecProperties {

    /**
     * Slot count shared by the matter, upper-half and DNA strings. Every parse loop stops after
     * this many tokens, and every writer emits this many slots separated by five ';'.
     */
    public static final int PARTS = 6;

    /**
     * Lower half of each body part as block ids. It is read through getParts, which also accepts a
     * comma list containing no ';'.
     */
    public static final PalladiumProperty<String> ABSORBED_MATTER =
            new StringProperty("evmetec_matter").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<String> FORM =
            new StringProperty("evmetec_form").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<String> TARGET =
            new StringProperty("evmetec_target").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<String> DNA =
            new StringProperty("evmetec_dna").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<String> DNA_LAST =
            new StringProperty("evmetec_dna_last").sync(SyncType.EVERYONE);
    /**
     * Raw morph flag. isMorphed reports true only when this is set and every DNA slot holds the
     * same type.
     */
    public static final PalladiumProperty<Boolean> MORPH =
            new BooleanProperty("evmetec_morph").sync(SyncType.EVERYONE);
    /**
     * Synced to the owning player only, while the matter and form values go to every client.
     */
    public static final PalladiumProperty<String> MODE =
            new StringProperty("evmetec_mode").sync(SyncType.SELF);
    public static final PalladiumProperty<Boolean> FLIGHT =
            new BooleanProperty("evmetec_flight").sync(SyncType.SELF);
    public static final PalladiumProperty<String> ITEMS =
            new StringProperty("evmetec_items").sync(SyncType.SELF);

    public static final PalladiumProperty<String> ALIEN =
            new StringProperty("evmetec_alien").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<String> ALIENS_UNLOCKED =
            new StringProperty("evmetec_aliens_unlocked").sync(SyncType.SELF);
    /**
     * Stored as given, but getEnergy and setEnergy clamp it to the range 0 to
     * EnergyMastery.capacity for the entity on every read and write.
     */
    public static final PalladiumProperty<Integer> ENERGY =
            new IntegerProperty("evmetec_energy").sync(SyncType.SELF);
    public static final int MAX_ENERGY = 10000;

    /** upper half per part, ";"-joined; empty = same as the lower part */
    public static final PalladiumProperty<String> UPPER_MATTER =
            new StringProperty("evmetec_matter_upper").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<String> MATTER_TINTS =
            new StringProperty("evmetec_matter_tints").sync(SyncType.EVERYONE);

    public static final PalladiumProperty<String> HAND_STASH =
            new StringProperty("evmetec_hand_stash").sync(SyncType.NONE); // server-internal
    public static final PalladiumProperty<String> ALIEN_CLEANUP =
            new StringProperty("evmetec_alien_cleanup").sync(SyncType.SELF);

    /**
     * Holds "move:startTick" as written by setMutantMove; mutantMoveAge parses the number after
     * the colon.
     */
    public static final PalladiumProperty<String> MUTANT_MOVE =
            new StringProperty("evmetec_mutant_move").sync(SyncType.EVERYONE);

    public static final PalladiumProperty<Boolean> DNA_FLYING =
            new BooleanProperty("evmetec_dna_flying").sync(SyncType.EVERYONE);

    /**
     * Comma list whose meaning for each move depends on MUTANT_DEFAULT_OFF; see isMutantOn.
     */
    public static final PalladiumProperty<String> MUTANT_OFF =
            new StringProperty("evmetec_mutant_off").sync(SyncType.EVERYONE);
    /**
     * The mastery XP values are reached through masteryProperty, which sends any unrecognised form
     * name to MASTERY_MATTER.
     */
    public static final PalladiumProperty<Integer> MASTERY_MATTER =
            new IntegerProperty("evmetec_mastery_matter").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Integer> MASTERY_DNA =
            new IntegerProperty("evmetec_mastery_dna").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Integer> MASTERY_ENERGY =
            new IntegerProperty("evmetec_mastery_energy").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Integer> MASTERY_MOB_MUTANT =
            new IntegerProperty("evmetec_mastery_mob_mutant").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Integer> MASTERY_MUTANT =
            new IntegerProperty("evmetec_mastery_mutant").sync(SyncType.EVERYONE);

    public static final PalladiumProperty<Boolean> CAMO_ON =
            new BooleanProperty("evmetec_camo_on").sync(SyncType.SELF);
    public static final PalladiumProperty<String> MATTER_POWER =
            new StringProperty("evmetec_matter_power").sync(SyncType.SELF);
    public static final PalladiumProperty<Boolean> GLASS_INVISIBLE =
            new BooleanProperty("evmetec_glass_invisible").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Boolean> MASK_OFF =
            new BooleanProperty("evmetec_mask_off").sync(SyncType.EVERYONE);
    /**
     * Key of the second form in a mix. hasForm and getMixRightClick compare against it, and
     * setHalfMix clears the right-click pick whenever it is written.
     */
    public static final PalladiumProperty<String> HALF_MIX =
            new StringProperty("evmetec_half_mix").sync(SyncType.EVERYONE);
    /** mix winners as "part=alien;part=alien" — which half supplies each part */
    public static final PalladiumProperty<String> HALF_MIX_PARTS =
            new StringProperty("evmetec_half_mix_parts").sync(SyncType.EVERYONE);
    /** the shared right-click pick during a mixture */
    public static final PalladiumProperty<String> MIX_RIGHT_CLICK =
            new StringProperty("evmetec_mix_right_click").sync(SyncType.EVERYONE);
    // shared toggled half abilities, CSV half paths
    public static final PalladiumProperty<String> HALF_TOGGLES =
            new StringProperty("evmetec_half_toggles").sync(SyncType.EVERYONE);
    /**
     * Stored and returned as raw text; nothing in these accessors parses it.
     */
    public static final PalladiumProperty<String> HALF_PULSE =
            new StringProperty("evmetec_half_pulse").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Boolean> KEEP_OUTER =
            new BooleanProperty("evmetec_keep_outer").sync(SyncType.EVERYONE);
    public static final PalladiumProperty<Boolean> CAMOUFLAGED =
            new BooleanProperty("evmetec_camouflaged").sync(SyncType.EVERYONE);

    /** Registers all Evmetec properties on players. */
    public static void init() {
        // The callback runs for each handler the event offers, and the instanceof check limits
        // registration to players. On any other entity every getter returns its fallback and every
        // setter is dropped.
        PalladiumEvents.REGISTER_PROPERTY.register(handler -> {
            if (handler.getEntity() instanceof Player) {
                // These defaults equal the orElse fallbacks in the getters (FORM "none", TARGET
                // "whole", MODE "energy", MATTER_POWER "wall"), so an unregistered entity reads
                // the same as a fresh player.
                handler.register(ABSORBED_MATTER, "");
                handler.register(FORM, "none");
                handler.register(TARGET, "whole");
                handler.register(DNA, "");
                handler.register(DNA_LAST, "");
                handler.register(MORPH, false);
                handler.register(MODE, "energy");
                handler.register(FLIGHT, false);
                handler.register(ITEMS, "");
                handler.register(ALIEN, "none");
                handler.register(ALIEN_CLEANUP, "");
                handler.register(ALIENS_UNLOCKED, "");
                handler.register(ENERGY, 0);
                handler.register(MATTER_TINTS, "");
                handler.register(HAND_STASH, "");
                handler.register(UPPER_MATTER, "");
                handler.register(MUTANT_MOVE, "");
                handler.register(DNA_FLYING, false);
                handler.register(MUTANT_OFF, "");
                handler.register(MASTERY_MATTER, 0);
                handler.register(MASTERY_DNA, 0);
                handler.register(MASTERY_ENERGY, 0);
                handler.register(MASTERY_MUTANT, 0);
                handler.register(MASTERY_MOB_MUTANT, 0);
                handler.register(CAMO_ON, false);
                handler.register(CAMOUFLAGED, false);
                handler.register(GLASS_INVISIBLE, false);
                handler.register(MASK_OFF, false);
                handler.register(KEEP_OUTER, false);
                handler.register(HALF_MIX, "");
                handler.register(HALF_MIX_PARTS, "");
                handler.register(MIX_RIGHT_CLICK, "");
                handler.register(HALF_TOGGLES, "");
                handler.register(HALF_PULSE, "");
                handler.register(MATTER_POWER, "wall");
            }
        });
    }

    // -- low-level accessors --------------------------------------------------

    /** read {@code prop} from {@code entity} iff it exists there */
    private static <T> Optional<T> get(Entity entity, PalladiumProperty<T> prop) {
        // Empty when the entity has no handler or the property is not registered on it, which lets
        // each caller choose its default with orElse.
        return EntityPropertyHandler.getHandler(entity)
                .filter(h -> h.isRegistered(prop))
                .map(h -> h.get(prop));
    }

    /** write {@code prop} on {@code entity} iff it exists there */
    private static <T> void set(Entity entity, PalladiumProperty<T> prop, T value) {
        // Does nothing for entities without a handler or without the property, so setters never
        // fail on such entities.
        EntityPropertyHandler.getHandler(entity).ifPresent(h -> {
            if (h.isRegistered(prop)) h.set(prop, value);
        });
    }

    // -- PROPERTY: absorbed matter (6 parts) ----------------------------------

    /** The 6 part slots (empty slot = null). ";"-joined data is read slot by
     *  slot; an old comma-separated list is spread by {@link MatterLayout}. */
    public static Block[] getParts(Entity entity) {
        // Three input shapes are handled. Empty text gives six nulls. Text containing ';' maps
        // token i to slot i. Anything else is treated as a comma list and passed to
        // MatterLayout.spread.
        String s = get(entity, ABSORBED_MATTER).orElse("");
        Block[] parts = new Block[PARTS];
        if (s == null || s.isEmpty()) return parts;
        if (s.contains(";")) {
            // The -1 limit keeps trailing empty tokens, so ";;x" still lands x in slot 2. Missing
            // tokens leave their slots null, and tokens beyond slot 5 are ignored.
            String[] toks = s.split(";", -1);
            for (int i = 0; i < PARTS && i < toks.length; i++) parts[i] = parseBlock(toks[i]);
            return parts;
        }
        List<Block> free = new ArrayList<>();
        for (String tok : s.split(","))
            if ((Object) parseBlock(tok) instanceof Block b) free.add(b);
        return MatterLayout.spread(free);
    }

    /**
     * Must read the previous parts before storing the new ones. Slots are compared by identity,
     * and a changed slot loses any upper entry, including a "-" marker.
     */
    public static void setParts(Entity entity, Block[] parts) {
        // an upper half only survives paired with its own lower block — when
        // a slot's lower block changes, the stale upper resets to lower-only
        Block[] before = getParts(entity);
        String[] upper = getUpperRaw(entity);
        boolean any = false;
        for (int i = 0; i < PARTS; i++) {
            if (before[i] != parts[i] && !upper[i].isEmpty()) { upper[i] = ""; any = true; }
        }
        if (any) setUpperRaw(entity, upper);
        StringBuilder sb = new StringBuilder();
        boolean anyPart = false;
        // Always writes six slots; for example, only slot 2 filled gives ";;id;;;". When all six
        // are null it stores "", which getParts reads back as no matter.
        for (int i = 0; i < PARTS; i++) {
            if (i > 0) sb.append(';');
            if (parts[i] != null) {
                sb.append(BuiltInRegistries.f_256975_.m_7981_(parts[i]));
                anyPart = true;
            }
        }
        set(entity, ABSORBED_MATTER, anyPart ? sb.toString() : "");
    }

    /** distinct blocks across all parts and upper halves */
    public static List<Block> getBlocks(Entity entity) {
        // Lower blocks come first in slot order, followed by any upper block not yet seen.
        // contains uses equals, so each block appears once, even though unsplit slots resolve
        // their upper half to the lower block.
        List<Block> out = new ArrayList<>();
        for (Block b : getParts(entity)) if (b != null && !out.contains(b)) out.add(b);
        for (Block b : getUpperParts(entity)) if (b != null && !out.contains(b)) out.add(b);
        return out;
    }

    public static void clearMatter(Entity entity) {
        // setParts with all nulls only clears upper entries on slots whose lower block changed.
        // The explicit reset below also drops entries on slots that were already empty.
        setParts(entity, new Block[PARTS]);
        set(entity, UPPER_MATTER, "");
    }

    /**
     * Per-half removal keyed by block — one block can sit in several slots,
     * so each slot drops only the halves made of it.
     */
    public static void removeMaterial(Entity entity, Block block) {
        // Example: slot 1 has lower stone and upper dirt. Removing dirt calls setHalves(1, stone,
        // null), which stores "-". Removing stone calls setHalves(1, null, dirt), which keeps dirt
        // as the upper half.
        Block[] lower = getParts(entity);
        Block[] upper = getUpperParts(entity);
        for (int part = 0; part < PARTS; part++) {
            // Upper halves here are already resolved, so a slot with no upper entry matches on its
            // lower block, and both halves are cleared together to "".
            if (lower[part] != block && upper[part] != block) continue;
            setHalves(entity, part,
                    lower[part] == block ? null : lower[part],
                    upper[part] == block ? null : upper[part]);
        }
    }

    /** the lower-part material of the main arm (slot 3 when left-handed, else 2) */
    @Nullable
    public static Block getArmMaterial(Entity entity) {
        Block[] parts = getParts(entity);
        // Entities that are not LivingEntity always get slot 2.
        if (entity instanceof LivingEntity le && le.m_5737_() == HumanoidArm.LEFT)
            return parts[3];
        return parts[2];
    }

    public static boolean hasMatter(Entity entity) {
        // Upper halves are checked as well, because setHalves or setUpper can leave an upper block
        // over a null lower slot.
        return Arrays.stream(getParts(entity)).anyMatch(b -> b != null)
                || Arrays.stream(getUpperParts(entity)).anyMatch(b -> b != null);
    }

    @Nullable
    private static Block parseBlock(String raw) {
        // Returns null for blank text or when m_135820_ yields no location; every caller reads
        // null as an empty slot.
        if (raw == null || raw.isBlank()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(raw.trim());
        if (rl == null) return null;
        Block b = BuiltInRegistries.f_256975_.m_7745_(rl);
        return b == Blocks.f_50016_ ? null : b; // AIR = none
    }

    // -- PROPERTY: form -------------------------------------------------------

    public static MatterForm getForm(Entity entity) {
        // Entities without the property fall back to "none"; turning the key into a form is left
        // to MatterForm.byKey.
        return MatterForm.byKey(get(entity, FORM).orElse("none"));
    }

    public static void setForm(Entity entity, MatterForm form) {
        set(entity, FORM, form.getKey());
    }

    // -- PROPERTY: absorb target ----------------------------------------------

    public static AbsorbTarget getTarget(Entity entity) {
        // Unregistered entities read "whole", the same value init registers as the default.
        return AbsorbTarget.byKey(get(entity, TARGET).orElse("whole"));
    }

    public static void setTarget(Entity entity, AbsorbTarget target) {
        set(entity, TARGET, target.getKey());
    }

    // -- PROPERTY: absorb mode ------------------------------------------------

    public static AbsorbMode getMode(Entity entity) {
        return AbsorbMode.byKey(get(entity, MODE).orElse("energy"));
    }

    public static void setMode(Entity entity, AbsorbMode mode) {
        set(entity, MODE, mode.getKey());
    }

    // -- PROPERTY: upper half per part ----------------------------------------
    // "" = upper half IS the lower part;
    // "-" = deliberately nothing there;
    // anything else = a different block on the upper half

    /** the stored per-part upper entries, raw */
    public static String[] getUpperRaw(Entity entity) {
        // Always returns six non-null strings, padding missing tokens with "", so callers can
        // index any part and call isEmpty on it.
        String s = get(entity, UPPER_MATTER).orElse("");
        String[] out = new String[PARTS];
        String[] toks = s == null ? new String[0] : s.split(";", -1);
        for (int i = 0; i < PARTS; i++) out[i] = i < toks.length ? toks[i] : "";
        return out;
    }

    /**
     * Collapses to "" when every entry is empty, so a body with no split parts stores the same
     * text as a fresh player.
     */
    private static void setUpperRaw(Entity entity, String[] toks) {
        boolean any = false;
        for (String t : toks) any |= !t.isEmpty();
        set(entity, UPPER_MATTER, any ? String.join(";", toks) : "");
    }

    /** resolved upper halves — empty entries are the lower block, "-" nulls */
    public static Block[] getUpperParts(Entity entity) {
        // Example: lower {stone, stone, …} and raw {"", "-", …} resolve to upper {stone, null, …}.
        // An id that no longer parses also resolves to null.
        Block[] lower = getParts(entity);
        String[] toks = getUpperRaw(entity);
        Block[] out = new Block[PARTS];
        for (int i = 0; i < PARTS; i++) {
            out[i] = toks[i].isEmpty() ? lower[i]
                    : toks[i].equals("-") ? null : parseBlock(toks[i]);
        }
        return out;
    }

    /** sets one part's upper half; the lower block clears the entry, null
     *  leaves nothing there */
    public static void setUpper(Entity entity, int part, @Nullable Block upper) {
        // Compares by identity with the current lower block. With lower stone: passing stone
        // stores "", null stores "-", and dirt stores dirt's id. With an empty lower slot, null
        // equals it and stores "".
        Block lower = getParts(entity)[part];
        String[] toks = getUpperRaw(entity);
        toks[part] = upper == lower ? ""
                : upper == null ? "-"
                : BuiltInRegistries.f_256975_.m_7981_(upper).toString();
        setUpperRaw(entity, toks);
    }

    /** whether the part has its own upper-half entry */
    public static boolean isHalf(Entity entity, int part) {
        // True for both a different block and the "-" marker, since either one is a non-empty
        // entry.
        return !getUpperRaw(entity)[part].isEmpty();
    }

    public static void setHalf(Entity entity, int part, boolean half) {
        // Turning half on passes null, which stores "-" over a filled slot. Turning it off passes
        // the lower block, which clears the entry. On an empty slot both directions store "".
        setUpper(entity, part, half ? null : getParts(entity)[part]);
    }

    /**
     * Sets both halves of one part; an upper equal to the lower, or an empty
     * part, stores no upper entry.
     */
    public static void setHalves(Entity entity, int part, @Nullable Block lower, @Nullable Block upper) {
        // The lower half is written first so setParts can reset a stale upper entry; the requested
        // upper entry then overwrites it. Writing the upper first would let setParts wipe it.
        Block[] parts = getParts(entity);
        parts[part] = lower;
        setParts(entity, parts);
        String[] toks = getUpperRaw(entity);
        // Example: lower stone with upper null stores "-". Lower null with upper null stores "".
        // Lower null with upper dirt stores dirt's id.
        toks[part] = upper == lower ? ""
                : upper == null ? (lower == null ? "" : "-")
                : BuiltInRegistries.f_256975_.m_7981_(upper).toString();
        setUpperRaw(entity, toks);
    }

    // -- PROPERTY: mutant move in progress ------------------------------------
    // "move:startTick"

    public static String getMutantMove(Entity entity) {
        // Never returns null, so mutantMoveAge can call startsWith directly.
        String s = get(entity, MUTANT_MOVE).orElse("");
        return s == null ? "" : s;
    }

    public static void setMutantMove(Entity entity, String moveAndStart) {
        set(entity, MUTANT_MOVE, moveAndStart == null ? "" : moveAndStart);
    }

    /** ticks since this move began, -1 when a different move (or none) runs */
    public static long mutantMoveAge(Entity entity, String move) {
        String s = getMutantMove(entity);
        // The colon keeps one move from matching a longer move name; for example, "dash" does not
        // match "dash2:40".
        if (!s.startsWith(move + ":")) return -1;
        try {
            long start = Long.parseLong(s.substring(move.length() + 1));
            // The start is subtracted from m_9236_().m_46467_(); for example, start 100 at 130
            // gives 30. A start in the future clamps to 0, and a non-numeric start returns -1,
            // like a different move.
            long age = entity.m_9236_().m_46467_() - start;
            return age < 0 ? 0 : age;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // -- PROPERTY: stored absorption energy -----------------------------------

    public static int maxEnergy(Entity entity) {
        // Capacity is per entity and comes from EnergyMastery; the clamps in getEnergy and
        // setEnergy use this value, not MAX_ENERGY.
        return EnergyMastery.capacity(entity);
    }

    public static int getEnergy(Entity entity) {
        Integer e = get(entity, ENERGY).orElse(0);
        // Reads are clamped too, so a stored value above a capacity that has since dropped reads
        // as the new capacity without being rewritten.
        return e == null ? 0 : Math.max(0, Math.min(maxEnergy(entity), e));
    }

    public static void setEnergy(Entity entity, int energy) {
        set(entity, ENERGY, Math.max(0, Math.min(maxEnergy(entity), energy)));
    }

    /** Adds to the stockpile and returns the amount actually stored. */
    public static int addEnergy(Entity entity, int amount) {
        // Example: capacity 1000, stored 950, adding 200 stores 1000 and returns 50. A negative
        // amount drains the stock, stops at zero, and returns a negative result.
        int before = getEnergy(entity);
        setEnergy(entity, before + amount);
        return getEnergy(entity) - before;
    }

    // -- PROPERTY: absorbed DNA source (6 parts) ------------------------------
    // One entity type per slot, ";"-joined (empty slot = null). A legacy
    // single-type value fills slots 2-5.

    public static EntityType[] getDnaParts(Entity entity) {
        // Tokens that do not resolve to a registered type become null slots. A value without ';'
        // is parsed as a single type; if that fails, every slot stays null.
        String s = get(entity, DNA).orElse("");
        EntityType[] parts = new EntityType[PARTS];
        if (s == null || s.isEmpty()) return parts;
        if (s.contains(";")) {
            String[] toks = s.split(";", -1);
            for (int i = 0; i < PARTS && i < toks.length; i++)
                parts[i] = parseType(toks[i]);
        } else {
            EntityType<?> legacy = parseType(s);
            parts[5] = legacy; parts[4] = legacy; parts[3] = legacy; parts[2] = legacy;
        }
        return parts;
    }

    /**
     * Writes six slots the same way setParts does. When every slot is null it stores "" and also
     * clears DNA_LAST and the morph flag, so an emptied body cannot report a last source or a
     * morph.
     */
    public static void setDnaParts(Entity entity, EntityType[] parts) {
        StringBuilder sb = new StringBuilder();
        boolean any = false;
        for (int i = 0; i < PARTS; i++) {
            if (i > 0) sb.append(';');
            if (parts[i] != null) {
                sb.append(BuiltInRegistries.f_256780_.m_7981_(parts[i]));
                any = true;
            }
        }
        set(entity, DNA, any ? sb.toString() : "");
        if (!any) {
            set(entity, DNA_LAST, "");
            setMorphed(entity, false);
        }
    }

    /** the distinct DNA sources across all parts */
    public static List<EntityType<?>> getDnaTypes(Entity entity) {
        // Follows slot order with duplicates dropped, so the last entry is the first occurrence of
        // the highest-slot new type; getDna uses that entry as its fallback.
        List<EntityType<?>> out = new ArrayList<>();
        for (EntityType<?> t : getDnaParts(entity))
            if (t != null && !out.contains(t)) out.add(t);
        return out;
    }

    /** every power granted across all six parts, plus MobMutant's passives
     *  while that alien is worn */
    public static Set<DnaPower> getDnaPowers(Entity entity) {
        Set<DnaPower> powers = EnumSet.noneOf(DnaPower.class);
        // MobMutant passives are added only while the worn alien key is exactly "mob_mutant", and
        // they are added before the body's own sources.
        if ("mob_mutant".equals(getAlien(entity))) {
            powers.addAll(MobMutant.PASSIVES);
            // the climbing switch disarms the spider passive while it's off
            if (isMutantOff(entity, "mob_climb"))
                powers.remove(DnaPower.SPIDER);
        }
        // These powers are added after the SPIDER removal, so a body source whose DnaPower.of is
        // SPIDER still grants it even with the climbing switch off.
        for (EntityType<?> t : getDnaTypes(entity))
            powers.add(DnaPower.of(t));
        return powers;
    }

    /** the most recently applied entity — falls back to the last source on
     *  the body */
    @Nullable
    public static EntityType<?> getDna(Entity entity) {
        // DNA_LAST wins even if that type is no longer in any slot; the fallback is used only when
        // it is blank or does not parse.
        EntityType<?> last = parseType(get(entity, DNA_LAST).orElse(""));
        if (last != null) return last;
        List<EntityType<?>> types = getDnaTypes(entity);
        return types.isEmpty() ? null : types.get(types.size() - 1);
    }

    public static void setLastDna(Entity entity, @Nullable EntityType<?> type) {
        set(entity, DNA_LAST, type == null ? "" : BuiltInRegistries.f_256780_.m_7981_(type).toString());
    }

    public static boolean hasDna(Entity entity) {
        return Arrays.stream(getDnaParts(entity)).anyMatch(t -> t != null);
    }

    // -- PROPERTY: active alien ----------------------------------------------

    public static String getAlien(Entity entity) {
        return get(entity, ALIEN).orElse("none");
    }

    public static boolean isAlien(Entity entity) {
        // Both "" and "none" count as no alien.
        String a = getAlien(entity);
        return !a.isEmpty() && !a.equals("none");
    }

    public static void setAlien(Entity entity, String alien) {
        set(entity, ALIEN, alien);
    }

    /**
     * Permanently-unlocked aliens, as a comma list. "mutant" also counts as
     * unlocked once every alien in {@link AlienForms#ALIENS} is unlocked.
     */
    public static boolean isAlienUnlocked(Entity entity, String alien) {
        // Splitting "" yields a single empty token, so an empty list still contains the blank key.
        List<String> unlocked = Arrays.asList(get(entity, ALIENS_UNLOCKED).orElse("").split(","));
        // For "mutant", containsAll requires every name in AlienForms.ALIENS to appear in the
        // list; an explicit "mutant" entry counts as well.
        if ("mutant".equals(alien))
            return unlocked.contains(alien) || unlocked.containsAll(Arrays.asList(AlienForms.ALIENS));
        return unlocked.contains(alien);
    }

    /** Unlocks an alien and returns whether this was a NEW unlock (false = was already known). */
    public static boolean unlockAlien(Entity entity, String alien) {
        // Because this check is used, "mutant" is never appended once all aliens are unlocked,
        // since it already counts as unlocked.
        if (isAlienUnlocked(entity, alien)) return false;
        String u = get(entity, ALIENS_UNLOCKED).orElse("");
        set(entity, ALIENS_UNLOCKED, u.isEmpty() ? alien : u + "," + alien);
        return true;
    }

    public static String getAlienCleanup(Entity entity) {
        return get(entity, ALIEN_CLEANUP).orElse("");
    }

    public static void setAlienCleanup(Entity entity, String raw) {
        set(entity, ALIEN_CLEANUP, raw);
    }

    public static String getHandStash(Entity entity) {
        return get(entity, HAND_STASH).orElse("");
    }

    public static void setHandStash(Entity entity, String raw) {
        set(entity, HAND_STASH, raw);
    }

    // -- PROPERTY: literally-absorbed items -----------------------------------

    public static String getAbsorbedItems(Entity entity) {
        return get(entity, ITEMS).orElse("");
    }

    /**
     * Stores whatever string the caller passes; nothing here parses or validates it.
     */
    public static void setAbsorbedItems(Entity entity, String nbt) {
        set(entity, ITEMS, nbt);
    }

    // -- MUTANT: per-move on/off switches -------------------------------------
    // The off-list is comma separated; most moves default ON, but a move can
    // flip that default (see MUTANT_DEFAULT_OFF) — then the SAME list means
    // "turned on" instead.

    /** moves whose default is OFF — the off-list carries them ON */
    private static final Set<String> MUTANT_DEFAULT_OFF = Set.of("speed");

    /**
     * Example: MUTANT_OFF "mob_climb,speed" reads speed as ON and mob_climb as OFF. An empty list
     * reads speed as OFF and every other move as ON.
     */
    public static boolean isMutantOn(Entity entity, String move) {
        String off = get(entity, MUTANT_OFF).orElse("");
        // Each token is compared whole, so a move name is not found inside a longer token.
        boolean listed = off != null && Arrays.asList(off.split(",")).contains(move);
        // XOR: a default-off move shows its list membership as ON
        return MUTANT_DEFAULT_OFF.contains(move) == listed;
    }

    public static boolean isMutantOff(Entity entity, String move) {
        return !isMutantOn(entity, move);
    }

    /** Flips a move and returns its resulting (now-)ON state. */
    public static boolean toggleMutant(Entity entity, String move) {
        String off = get(entity, MUTANT_OFF).orElse("");
        List<String> list = new ArrayList<>();
        for (String s : (off == null ? "" : off).split(","))
            if (!s.isEmpty()) list.add(s);
        // remove returns false when the move is absent, and the move is then added instead. Empty
        // tokens from stray commas are dropped earlier, so they never get stored again.
        if (!list.remove(move)) list.add(move);
        set(entity, MUTANT_OFF, String.join(",", list));
        // The result is re-read through isMutantOn so it respects the default-off flip; for
        // example, adding "speed" to the list returns true.
        return isMutantOn(entity, move);
    }

    // -- PROGRESSION: mastery XP per superform --------------------------------

    private static PalladiumProperty<Integer> masteryProperty(String form) {
        // Any unrecognised form key reads and writes the matter XP.
        return switch (form) {
            case "matter" -> MASTERY_MATTER;
            case "dna" -> MASTERY_DNA;
            case "energy" -> MASTERY_ENERGY;
            case "mutant" -> MASTERY_MUTANT;
            case "mob_mutant" -> MASTERY_MOB_MUTANT;
            default -> MASTERY_MATTER;
        };
    }

    public static int getMasteryXp(Entity entity, String form) {
        Integer x = get(entity, masteryProperty(form)).orElse(0);
        // Negative stored values read as zero. setMasteryXp clamps at zero from below but sets no
        // upper bound.
        return x == null ? 0 : Math.max(0, x);
    }

    public static void setMasteryXp(Entity entity, String form, int xp) {
        set(entity, masteryProperty(form), Math.max(0, xp));
    }

    /** Whether DNA flight hovers right now. */
    public static boolean isDnaFlying(Entity entity) {
        // Boolean.TRUE::equals turns a null stored value into false.
        return get(entity, DNA_FLYING).map(Boolean.TRUE::equals).orElse(false);
    }

    public static void setDnaFlying(Entity entity, boolean flying) {
        // Calls set only when the value differs, so repeated calls with the same state make no
        // write.
        if (isDnaFlying(entity) != flying) set(entity, DNA_FLYING, flying);
    }

    // -- PROPERTY: morph flight ----------------------------------------------

    public static boolean hasMorphFlight(Entity entity) {
        return get(entity, FLIGHT).map(Boolean.TRUE::equals).orElse(false);
    }

    public static void setMorphFlight(Entity entity, boolean flight) {
        set(entity, FLIGHT, flight);
    }

    // -- PROPERTY: morph state ------------------------------------------------

    public static boolean isMorphed(Entity entity) {
        // Example: MORPH set, DNA_LAST cow and six cow slots reads as morphed. One empty slot or
        // one pig slot makes it false, because every slot, empty ones included, must be the same
        // instance as getDna's result.
        if (!get(entity, MORPH).map(Boolean.TRUE::equals).orElse(false)) return false;
        // ALL parts must be the same creature
        EntityType<?> type = getDna(entity);
        if (type == null) return false;
        for (EntityType<?> part : getDnaParts(entity))
            if (part != type) return false;
        return true;
    }

    public static void setMorphed(Entity entity, boolean morphed) {
        set(entity, MORPH, morphed);
    }

    /**
     * Goes through setDnaParts, so DNA_LAST and the morph flag are cleared as well.
     */
    public static void clearDna(Entity entity) {
        setDnaParts(entity, new EntityType[PARTS]);
    }

    @Nullable
    private static EntityType<?> parseType(String raw) {
        if (raw == null || raw.isBlank()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(raw.trim());
        // m_6612_ gives an Optional, and an id with no registered type becomes null through
        // orElse.
        return rl == null ? null : BuiltInRegistries.f_256780_.m_6612_(rl).orElse(null);
    }

    // -- FEATURE STATE: runtime toggles --------------------------------------

    public static boolean isCamoOn(Entity entity) {
        return get(entity, CAMO_ON).orElse(false);
    }

    public static void setCamoOn(Entity entity, boolean on) {
        set(entity, CAMO_ON, on);
    }

    public static String getMatterPower(Entity entity) {
        return get(entity, MATTER_POWER).orElse("wall");
    }

    public static void setMatterPower(Entity entity, String power) {
        set(entity, MATTER_POWER, power);
    }

    public static boolean isGlassInvisible(Entity entity) {
        return get(entity, GLASS_INVISIBLE).orElse(false);
    }

    public static void setGlassInvisible(Entity entity, boolean on) {
        set(entity, GLASS_INVISIBLE, on);
    }

    public static boolean isMaskOff(Entity entity) {
        return get(entity, MASK_OFF).orElse(false);
    }

    public static void setMaskOff(Entity entity, boolean off) {
        set(entity, MASK_OFF, off);
    }

    public static boolean isCamouflaged(Entity entity) {
        return get(entity, CAMOUFLAGED).orElse(false);
    }

    public static void setCamouflaged(Entity entity, boolean camo) {
        set(entity, CAMOUFLAGED, camo);
    }

    public static boolean isKeepOuter(Entity entity) {
        return get(entity, KEEP_OUTER).orElse(false);
    }

    public static void setKeepOuter(Entity entity, boolean on) {
        set(entity, KEEP_OUTER, on);
    }

    public static String getHalfMix(Entity entity) {
        return get(entity, HALF_MIX).orElse("");
    }

    public static String getHalfMixParts(Entity entity) {
        return get(entity, HALF_MIX_PARTS).orElse("");
    }

    /**
     * null becomes "" for both values. The right-click pick is written only when one is stored, so
     * a mix change never leaves an old pick behind.
     */
    public static void setHalfMix(Entity entity, String formKey, String parts) {
        set(entity, HALF_MIX, formKey == null ? "" : formKey);
        set(entity, HALF_MIX_PARTS, parts == null ? "" : parts);
        // changing the mix resets the right-click pick
        if (!get(entity, MIX_RIGHT_CLICK).orElse("").isEmpty())
            set(entity, MIX_RIGHT_CLICK, "");
    }

    /** the stored pick if it is one of the two halves, else the worn alien */
    public static String getMixRightClick(Entity entity) {
        String stored = get(entity, MIX_RIGHT_CLICK).orElse("");
        String half = getAlien(entity), mix = getHalfMix(entity);
        // Example: alien "a", mix "b", stored "b" returns "b". Stored "c" or "" returns "a", so a
        // pick left over from an earlier mix is ignored.
        return !stored.isEmpty() && (stored.equals(half) || stored.equals(mix))
                ? stored : half;
    }

    public static void setMixRightClick(Entity entity, String formKey) {
        set(entity, MIX_RIGHT_CLICK, formKey == null ? "" : formKey);
    }

    /** whether this form is held — the worn alien or the second half of an
     *  active mix */
    public static boolean hasForm(Entity entity, String formKey) {
        String key = getAlien(entity);
        if (key.equals(formKey)) return true;
        // The mix half counts only when the worn key passes AlienForms.isHalf, so a leftover
        // HALF_MIX under an ordinary alien grants nothing. An empty formKey never matches the mix.
        return AlienForms.isHalf(key) && !formKey.isEmpty()
                && formKey.equals(getHalfMix(entity));
    }

    /** "B" → "C" — the alien supplying part "B" during a mix */
    public static String getMixWinner(Entity entity, String part) {
        // Example: "head=x;arms=y" with part "arms" returns "y". Entries with no '=' or a leading
        // '=' are skipped, and a part that is not listed gives "".
        for (String entry : getHalfMixParts(entity).split(";")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).equals(part))
                return entry.substring(eq + 1);
        }
        return "";
    }

    // -- PER-HALF ABILITIES (synced shared state) ------------------------------
    // Stored by CSV half path, matched exactly against the half's own path.

    public static boolean isHalfToggle(Entity entity, String halfPath) {
        // Each comma token is compared whole, so one path is never matched inside a longer one.
        return Arrays.asList(
                get(entity, HALF_TOGGLES).orElse("").split(",")).contains(halfPath);
    }

    public static void setHalfToggle(Entity entity, String halfPath, boolean on) {
        List<String> all = new ArrayList<>(Arrays.asList(
                get(entity, HALF_TOGGLES).orElse("").split(",")));
        // The path is removed before it is re-added, so it appears at most once. The empty-token
        // filter drops the lone "" that splitting an empty string yields.
        all.removeIf(s -> s.isEmpty() || s.equals(halfPath));
        if (on) all.add(halfPath);
        set(entity, HALF_TOGGLES, String.join(",", all));
    }

    public static void clearHalfToggles(Entity entity) {
        // Writes only when something is stored, so repeated clears make no write.
        if (!get(entity, HALF_TOGGLES).orElse("").isEmpty())
            set(entity, HALF_TOGGLES, "");
    }

    public static String getHalfPulse(Entity entity) {
        return get(entity, HALF_PULSE).orElse("");
    }

    public static void setHalfPulse(Entity entity, String raw) {
        set(entity, HALF_PULSE, raw);
    }

    // -- GLOBAL STATE: read by the half abilities ------------------------------

    public static boolean isHalfBlade(Entity entity) {
        // True while "half_petrosapien" is in the HALF_TOGGLES list maintained by setHalfToggle.
        return isHalfToggle(entity, "half_petrosapien");
    }
}
