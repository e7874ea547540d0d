package net.evmetec.alien;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.EvmetecMod;
import net.evmetec.mastery.MutantStruggle;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;
import net.threetag.palladiumcore.event.PlayerEvents;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * ALIEN forms. Full forms wrap an Alien Evo power
 * ({@code alienevo_aliens:<slug>}) and apply its look. Half forms, the mutant
 * and the mob mutant get no Alien Evo power.
 *
 * Cleanup of whatever a full form set is recorded in one string
 * ({@link EvmetecProperties#getAlienCleanup}) so every transform can be undone.
 */
public class AlienForms {

    public static final String NAMESPACE = "alienevo_aliens";
    public static final String[] ALIENS = {
            "pyronite", "vulpimancer", "petrosapien", "kineceleran", "galvan",
            "tetramand", "lepidopterran", "piscciss_volann", "galvanic_mechamorph",
            "ectonurite", "arburian_pelarota"
    };
    /**
     * Pending form requests, keyed by entity UUID; each is applied at the top of
     * that player's next server tick.
     */
    private static final Map<UUID, String> PENDING = new ConcurrentHashMap<>();

    /** Synthetic form ids that aren't one of the eleven slugs. */
    public static final String MUTANT = "mutant";
    public static final String MOB_MUTANT = "mob_mutant";
    /** Half forms: a {@code half_} prefix on the base alien slug. */
    public static final String HALF = "half_";
    public static final String HALF_PYRONITE = HALF + "pyronite";
    public static final String HALF_TETRAMAND = HALF + "tetramand";
    public static final String HALF_KINECELERAN = HALF + "kineceleran";
    public static final String HALF_PETROSAPIEN = HALF + "petrosapien";
    public static final String HALF_PISCCISS_VOLANN = HALF + "piscciss_volann";
    public static final String HALF_LEPIDOPTERRAN = HALF + "lepidopterran";
    public static final String HALF_GALVANIC_MECHAMORPH = HALF + "galvanic_mechamorph";
    public static final String HALF_ECTONURITE = HALF + "ectonurite";
    public static final String HALF_VULPIMANCER = HALF + "vulpimancer";
    public static final String HALF_GALVAN = HALF + "galvan";
    public static final String HALF_ARBURIAN_PELAROTA = HALF + "arburian_pelarota";

    public static boolean isMutantForm(@Nullable String form) {
        return MUTANT.equals(form) || MOB_MUTANT.equals(form);
    }

    public static boolean isHalf(@Nullable String form) {
        return form != null && form.startsWith(HALF);
    }

    /** The real alien slug behind a half form (or the form itself if already a full alien). */
    public static String base(String form) {
        // Full slugs and mutant forms come back unchanged, and so does null.
        return isHalf(form) ? form.substring(HALF.length()) : form;
    }

    // Entity tag added while a full alien is active; cleanUp removes it again
    // if we were the ones who added it.
    private static final String MASTER_CONTROL = "AlienEvo.MasterControl";
    private static final String CLASSIC_UNIFORM = "prototype";
    private static final String WATCH = "prototype";

    public static void init() {
        LivingEntityEvents.TICK.register((LivingEntity entity) -> {
            if (entity instanceof ServerPlayer player) tick(player);
        });
        LivingEntityEvents.DEATH.register((LivingEntity entity, DamageSource source) -> {
            if (entity instanceof ServerPlayer player) resetForms(player);
            return EventResult.pass();
        });
        PlayerEvents.RESPAWN.register((Player player, boolean endConquered) -> {
            // endConquered is true when leaving the End alive, so the form is only reset on a
            // respawn after death.
            if (!endConquered && player instanceof ServerPlayer sp) resetForms(sp);
        });
    }

    /**
     * Ids are built for any form string, but only full forms are ever granted.
     */
    private static ResourceLocation power(String form) {
        return new ResourceLocation(NAMESPACE, form);
    }

    /** Queue a half mix for the next server tick, as {@code "mix:<first>|<second>|<parts>"}. */
    public static void requestMix(LivingEntity player, String first, String second, String parts) {
        PENDING.put(player.m_20148_(), "mix:" + first + "|" + second + "|" + parts);
    }

    /** Queue a switch to {@code form} (null means "none") for the next server tick. */
    public static void requestSwitch(LivingEntity player, String form) {
        PENDING.put(player.m_20148_(), form == null ? "none" : form);
    }

    /** Switch to the base form, then apply the half mix on top of it. */
    private static void switchToMix(LivingEntity player, String form, String half, String parts) {
        // True only when the base stays the same and only the half mix changes. A new base already
        // flashes and strobes inside switchTo, so this avoids doing it twice.
        boolean changed = EvmetecProperties.getAlien(player).equals(form)
                && !EvmetecProperties.getHalfMix(player).equals(half); // a new base already flashes in switchTo
        switchTo(player, form); // clears mix + cleanups, strobes only if the base changed
        // switchTo can fall back to "none" if the power grant fails, so the mix is only stored
        // when the base form actually took.
        if (EvmetecProperties.getAlien(player).equals(form)) {
            EvmetecProperties.setHalfMix(player, half, parts);
            if (changed) {
                transformFlash(player);
                TransformStrobe.start(player);
            }
        }
    }

    private static void clearMix(LivingEntity player) {
        EvmetecProperties.clearHalfToggles(player);
        // This only writes when something is set, so ordinary switches don't rewrite empty values.
        if (!EvmetecProperties.getHalfMix(player).isEmpty() || !EvmetecProperties.getHalfMixParts(player).isEmpty()) {
            EvmetecProperties.setHalfMix(player, "", "");
        }
    }

    /**
     * Server-thread only. Activates {@code form} ("none", a {@code half_} slug, a
     * full slug or a mutant form), replacing whatever was there with the correct
     * cleanups. A full alien also grants its real Alien Evo power.
     */
    public static void switchTo(LivingEntity player, String form) {
        // Any switch dissolves a half mix.
        clearMix(player);
        String previous = EvmetecProperties.getAlien(player);
        boolean toNothing = form == null || form.isEmpty() || form.equals("none");
        // null and "" count as "none" here, so going from "none" to null doesn't flash.
        if (!previous.equals(toNothing ? "none" : form)) transformFlash(player);
        // The old power is kept when switching to the same form. For a half or mutant previous
        // form, removePower finds no such power and does nothing.
        if (!previous.equals("none") && !previous.equals(form)) {
            removePower(player, power(previous));
        }

        if (form == null || form.isEmpty() || form.equals("none")) {
            if (!previous.equals("none")) TransformStrobe.start(player); // strobe back unless already human
            EvmetecProperties.setAlien(player, "none");
            cleanUp(player);
            return;
        }
        if (isHalf(form)) {
            // No Alien Evo power for a half form.
            cleanUp(player); // undo a full alien if one was active in place
            // Reselecting the same half only repeats the cleanup, with no flash or strobe.
            if (!previous.equals(form)) TransformStrobe.start(player); // same half again = just cleanup
            EvmetecProperties.setAlien(player, form);
            return;
        }
        if (form.equals(MOB_MUTANT)) {
            // No Alien Evo power for the mob mutant either.
            cleanUp(player); // undo a full alien if one was active in place
            if (!previous.equals(MOB_MUTANT)) TransformStrobe.start(player);
            EvmetecProperties.setAlien(player, MOB_MUTANT);
            return;
        }
        if (form.equals(MUTANT)) {
            // The mutant gets no Alien Evo power; it starts its own transformation.
            cleanUp(player); // undo a full alien if one was active
            // Only on entry, so reselecting the mutant doesn't restart its transformation.
            if (!previous.equals(MUTANT)) {
                MutantPowers.rememberHealth(player);
                MutantTransformation.start(player);
            }
            EvmetecProperties.setAlien(player, MUTANT);
            return;
        }

        // prepare must run before applyLook, so the recorded watch and uniform are the player's
        // own values and not "prototype", which would then be restored by cleanUp.
        prepare(player); // record cleanups, then apply the look
        applyLook(player);
        if (!previous.equals(form)) TransformStrobe.start(player);
        EvmetecProperties.setAlien(player, form);

        // Grant the real Alien Evo power.
        try {
            // The check avoids adding the power twice when the same form is switched to again.
            if (!SuperpowerUtil.hasSuperpower(player, power(form))) {
                SuperpowerUtil.addSuperpower(player, power(form));
            }
        } catch (Exception e) {
            EvmetecMod.LOGGER.warn("Couldn't give the Alien Evo power {} - is Alien Evo installed?",
                    power(form), e);
            // Don't leave a half-applied (look-only) form toggled on.
            EvmetecProperties.setAlien(player, "none");
            // This reverts the look and tag that prepare and applyLook just set.
            cleanUp(player);
        }
    }

    private static final DustParticleOptions WHITE = new DustParticleOptions(new Vector3f(1f, 1f, 1f), 1.6f);
    private static final DustParticleOptions BLACK = new DustParticleOptions(new Vector3f(0.03f, 0.03f, 0.03f), 1.6f);

    /** Flash, white and black dust, particles bursting outward and two sounds. */
    public static void transformFlash(LivingEntity entity) {
        // Effects are only sent from the server level; on the client this does nothing.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        double x = entity.m_20185_(), y = entity.m_20227_(0.55), z = entity.m_20189_();
        double rx = entity.m_20205_() * 0.6, ry = entity.m_20206_() * 0.45;
        RandomSource rng = level.m_213780_();
        level.m_8767_(ParticleTypes.f_123747_, x, y, z, 1, 0, 0, 0, 0);
        level.m_8767_(WHITE, x, y, z, 45, rx, ry, rx, 0.02);
        level.m_8767_(BLACK, x, y, z, 45, rx, ry, rx, 0.02);
        for (int i = 0; i < 28; i++) {
            // The vertical part is scaled by 0.6 before normalising, so the unit directions lean
            // horizontal.
            double dx = rng.m_188583_(), dy = rng.m_188583_() * 0.6, dz = rng.m_188583_();
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len;
            dy /= len;
            dz /= len;
            boolean smoke = (i % 2) == 0;
            // With a count of 0, the offset arguments act as a motion direction scaled by the last
            // argument, so each particle flies outward along (dx, dy, dz). Even indices use the
            // first type and odd ones the second.
            level.m_8767_(smoke ? ParticleTypes.f_123810_ : ParticleTypes.f_123765_,
                    x + dx * 0.3, y + dy * 0.3, z + dz * 0.3, 0, dx, dy, dz, smoke ? 0.35 : 0.3);
        }
        level.m_6263_(null, x, y, z, SoundEvents.f_12052_, SoundSource.PLAYERS, 1f, 1.3f);
        level.m_6263_(null, x, y, z, SoundEvents.f_276532_, SoundSource.PLAYERS, 0.8f, 1.6f);
    }

    private static void tick(ServerPlayer player) {
        TransformStrobe.serverTick(player); // finish any in-flight transform strobe
        MutantPowers.tick(player);
        MutantPowers.cleanLights(player.m_284548_());

        // Apply any queued (re)activation first, before deciding the form is valid.
        String pending = PENDING.remove(player.m_20148_());
        if (pending != null) {
            if (pending.startsWith("mix:")) {
                // The -1 limit keeps trailing empty fields, so "mix:a|b|" still gives three parts
                // with parts = "". A first or second value containing "|" changes the count, and
                // the request is dropped.
                String[] parts = pending.substring(4).split("\\|", -1);
                if (parts.length == 3) switchToMix(player, parts[0], parts[1], parts[2]);
            } else {
                switchTo(player, pending);
            }
        }

        String form = EvmetecProperties.getAlien(player);
        // Nothing more to do without a form, apart from clearing a record left behind.
        if (form.equals("none")) {
            // Drop any leftover cleanup (e.g. the tag) from a form we no longer have.
            if (!EvmetecProperties.getAlienCleanup(player).isEmpty()) cleanUp(player);
            return;
        }

        // The synthetic mutant forms aren't Alien Evo powers; they run their own tick.
        if (form.equals(MUTANT)) { MutantTransformation.serverTick(player); return; }
        if (form.equals(MOB_MUTANT)) { MobMutant.serverTick(player); return; }
        // Half forms get no power grant (e.g. the Piscciss air refill is in HalfForms.serverTick).
        if (isHalf(form)) { HalfForms.serverTick(player, form); return; }

        // A full alien: if its power is gone, drop the alien and restore the
        // human (strobing back).
        applyLook(player); // keep the look applied

        // Every 10 ticks, mark the power's buyable abilities as bought.
        if ((player.f_19797_ % 10) == 0) {
            AlienPowerPatcher.unlockFor(player, power(form));
        }

        // This runs after applyLook, so a lost power still ends with cleanUp restoring the
        // recorded look.
        if (!SuperpowerUtil.hasSuperpower(player, power(form))) {
            // A dead player gets no flash or strobe, only the reset.
            if (player.m_6084_()) {
                transformFlash(player); // flash + strobe back to human
                TransformStrobe.start(player);
            }
            EvmetecProperties.setAlien(player, "none");
            cleanUp(player);
        }
    }

    /** Set the uniform and watch properties of a full alien's look. */
    public static void applyLook(LivingEntity player) {
        setProperty(player, "uniform", CLASSIC_UNIFORM);
        setProperty(player, "watch", WATCH);
    }

    /** Record what to undo later; adds the tag if it's missing. */
    private static void prepare(LivingEntity player) {
        if (!EvmetecProperties.getAlienCleanup(player).isEmpty()) return; // already prepared
        List<String> cleanups = new ArrayList<>();
        cleanups.add("set"); // marker so an empty-but-prepared state isn't re-prepared
        // A missing or empty property is recorded as "default", which is what cleanUp writes back.
        cleanups.add("watch=" + getProperty(player, "watch", "default"));
        cleanups.add("uniform=" + getProperty(player, "uniform", "default"));
        // The tag is only recorded when this code added it, so a tag the player already had is
        // left in place on cleanup.
        if (!player.m_19880_().contains(MASTER_CONTROL)) {
            player.m_20049_(MASTER_CONTROL);
            cleanups.add("tag");
        }
        // Only remove these Alien Evo powers on cleanup if the player didn't already have them.
        for (ResourceLocation id : alienEvoExtras(player)) {
            // Only ids the player lacks right now are recorded, so powers they held before the
            // form survive cleanUp.
            if (!SuperpowerUtil.hasSuperpower(player, id)) cleanups.add("power=" + id);
        }
        EvmetecProperties.setAlienCleanup(player, String.join(",", cleanups));
    }

    /**
     * Called on death and respawn: drop any active alien form back to a fresh,
     * no-form state, and clear the pending queue.
     */
    public static void resetForms(ServerPlayer player) {
        String form = EvmetecProperties.getAlien(player);
        // Only full forms carry an Alien Evo power. Half, mutant, empty and "none" forms are
        // skipped.
        if (!form.equals("none") && !form.isEmpty() && !isHalf(form) && !isMutantForm(form)) {
            try { removePower(player, power(form)); } catch (Exception ignored) { }
        }
        // This drops a queued request so it can't re-transform the player after death or respawn.
        PENDING.remove(player.m_20148_());
        EvmetecProperties.setAlien(player, "none");
        clearMix(player);
        cleanUp(player);  // undo the full-form look
        MutantStruggle.reset(player);
        MutantTransformation.reset(player); // death ends mutant form clean
        TransformStrobe.reset(player);
    }

    private static void cleanUp(LivingEntity player) {
        String cleanups = EvmetecProperties.getAlienCleanup(player);
        // An empty record splits to a single "" that matches nothing. The prefixes "watch=" and
        // "power=" are 6 characters and "uniform=" is 8, matching the substrings below.
        for (String part : cleanups.split(",")) {
            if (part.equals("tag")) player.m_20137_(MASTER_CONTROL);
            else if (part.startsWith("watch=")) setProperty(player, "watch", part.substring(6));
            else if (part.startsWith("uniform=")) setProperty(player, "uniform", part.substring(8));
            else if (part.startsWith("power=")) removePower(player, new ResourceLocation(part.substring(6)));
        }
        // Always cleared, so each recorded cleanup runs at most once and the next prepare records
        // afresh.
        EvmetecProperties.setAlienCleanup(player, "");
    }

    /**
     * The other pieces of an Alien Evo alien to switch with it.
     */
    private static List<ResourceLocation> alienEvoExtras(LivingEntity player) {
        List<ResourceLocation> extras = new ArrayList<>(List.of(
                new ResourceLocation("alienevo", "prototype_omnitrix"),
                new ResourceLocation("alienevo", "transform_bubble"),
                new ResourceLocation("alienevo", "transform_bubble_tout")));
        String watch = getProperty(player, "watch", "prototype");
        String watchNs = getProperty(player, "watch_namespace", "alienevo");
        try {
            // The constructor throws on characters a resource location can't hold, so an odd watch
            // name just skips this extra.
            ResourceLocation parametric = new ResourceLocation(watchNs, watch + "_omnitrix");
            // With the defaults, this builds alienevo:prototype_omnitrix, which is already listed,
            // so the check keeps it from being recorded twice.
            if (!extras.contains(parametric)) extras.add(parametric);
        } catch (Exception ignored) { }
        return extras;
    }

    private static void removePower(LivingEntity player, ResourceLocation id) {
        try {
            if (SuperpowerUtil.hasSuperpower(player, id)) SuperpowerUtil.removeSuperpower(player, id);
        } catch (Exception ignored) { }
    }

    private static void setProperty(LivingEntity player, String name, String value) {
        EntityPropertyHandler.getHandler(player).ifPresent(handler -> {
            PalladiumProperty<?> prop = handler.getPropertyByName(name);
            // Equal values are not rewritten. An exception from set is swallowed, leaving the old
            // value.
            if (prop != null && !value.equals(handler.get(prop))) {
                try { handler.set(prop, value); } catch (Exception ignored) { }
            }
        });
    }

    private static String getProperty(LivingEntity player, String name, String fallback) {
        return EntityPropertyHandler.getHandler(player).map(handler -> {
            PalladiumProperty<?> prop = handler.getPropertyByName(name);
            Object value = prop != null ? handler.get(prop) : null;
            // Non-string or empty values count as absent and yield the fallback.
            return value instanceof String s && !s.isEmpty() ? s : fallback;
        }).orElse(fallback);
    }
}
