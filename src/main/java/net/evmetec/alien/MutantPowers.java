package net.evmetec.alien;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;
import net.evmetec.material.EvmetecProperties;

/**
 * The Evmetec mutant's extra powers:
 *  * the fire beam;
 *  * a light that follows her (short-lived light blocks that are lifted once she moves on);
 *  * her health fraction restored after the form's max health applies;
 *  * immunity to stinkfly hits, fire and Alien Evolution's goo effect, plus a few kept effects.
 */
public class MutantPowers {
    /** Light level of the block placed at her center. */
    private static final int LIGHT_LEVEL = 13;
    /** Game ticks a placed light survives without being refreshed. */
    private static final int LIGHT_TICKS = 6;
    private static final String STINKFLY_TAG = "Lepidopterran";
    /** Alien Evolution's pickup tag; removed as soon as it appears (see tick). */
    private static final String PICKUP_TAG = "AlienEvo.Pickup";
    private static final String GRAB_TEAM = "Grab";

    /** Remembered health per UUID: [0] health fraction, [1] max health, [2] ticks waited. */
    private static final Map<UUID, float[]> HEALTH_SCALE = new ConcurrentHashMap<>();

    /** Snapshots the current health fraction and max health so the fraction can be restored later. */
    public static void rememberHealth(LivingEntity entity) {
        float max = entity.m_21233_();
        // The fraction is capped at 1, and it is 1 when max health is not positive, which avoids
        // dividing by zero. For example, 15 of 20 gives 0.75.
        HEALTH_SCALE.put(entity.m_20148_(), new float[]{max > 0 ? Math.min(1F, entity.m_21223_() / max) : 1F, max, 0F});
    }

    public static void init() {
        // Only the mutant is affected: damage that bypasses invulnerability is cancelled (and her fire
        // put out), hits from a Lepidopterran are cancelled, everything else goes through.
        net.threetag.palladiumcore.event.LivingEntityEvents.HURT.register((entity, source, amount) -> {
            if (!"mutant".equals(EvmetecProperties.getAlien(entity))) return net.threetag.palladiumcore.event.EventResult.pass();
            if (source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)) { entity.m_20095_(); return net.threetag.palladiumcore.event.EventResult.cancel(); }
            // Both entities the damage source carries are checked.
            if (isStinkfly(source.m_7639_()) || isStinkfly(source.m_7640_())) return net.threetag.palladiumcore.event.EventResult.cancel();
            return net.threetag.palladiumcore.event.EventResult.pass();
        });
    }

    /** A Lepidopterran — by tag, half form or Alien Evolution's own alien. */
    private static boolean isStinkfly(net.minecraft.world.entity.Entity entity) {
        return entity != null && (entity.m_19880_().contains(STINKFLY_TAG)
            || EvmetecProperties.hasForm(entity, "half_lepidopterran") || "lepidopterran".equals(EvmetecProperties.getAlien(entity)));
    }

    /** Per-player-tick beam state + extra powers. */
    public static void tick(ServerPlayer player) {
        boolean mutant = "mutant".equals(EvmetecProperties.getAlien(player));
        if (!mutant) {
            // This tag marks that powers were granted, so end runs once after she stops being the
            // mutant.
            if (player.m_19880_().contains("evmetec.mutant")) end(player);
            return;
        }
        player.m_20049_("evmetec.mutant");

        // Once the transformation is over, restore the remembered health fraction as soon as the
        // max health changes, or after ten ticks at the latest.
        float[] scale = HEALTH_SCALE.get(player.m_20148_());
        // The ten-tick count only advances once the transformation has finished.
        if (scale != null && !MutantTransformation.isRunningOnServer(player)) {
            scale[2]++;
            if (player.m_21233_() != scale[1] || scale[2] >= 10) {
                // The fraction is scaled to the new max health but never restored below 1. For
                // example, 0.75 with a new max of 40 gives 30, and 0.01 with a max of 20 gives 1,
                // not 0.2.
                player.m_21153_(Math.max(1F, scale[0] * player.m_21233_()));
                HEALTH_SCALE.remove(player.m_20148_());
            }
        }

        MutantFireBeam.tick(player);

        // Alien Evolution's goo effect is lifted the tick it lands.
        var goo = net.minecraft.core.registries.BuiltInRegistries.f_256974_.m_7745_(new net.minecraft.resources.ResourceLocation("alienevo", "goo"));
        if (goo != null && player.m_21023_(goo)) player.m_21195_(goo);

        if (player.m_6060_()) player.m_20095_(); // no fire stays on her
        if (player.m_21023_(MobEffects.f_19614_)) player.m_21195_(MobEffects.f_19614_);
        if (player.m_21023_(MobEffects.f_19604_)) player.m_21195_(MobEffects.f_19604_);

        // Drop Alien Evolution's pickup tag the tick it appears; if she is on the "Grab" team,
        // she is added to that team again.
        if (player.m_19880_().contains(PICKUP_TAG)) {
            player.m_20137_(PICKUP_TAG);
            var team = player.m_5647_() instanceof PlayerTeam t ? t : null;
            if (team != null && GRAB_TEAM.equals(team.m_5758_()))
                player.m_36329_().m_6519_(player.m_6302_(), team);
        }

        // Effects kept running while she is the mutant, checked once a second.
        if (player.f_19797_ % 20 == 0) {
            keep(player, MobEffects.f_19611_, 400);
            keep(player, MobEffects.f_19608_, 400);
        }

        // Lights are refreshed every second tick, which stays well inside LIGHT_TICKS. Lights
        // where she stands never go stale, and those she leaves behind are lifted by the first
        // sweep after about 7 ticks.
        if (player.f_19797_ % 2 == 0) light(player);
    }

    /** Removes everything the mutant granted. */
    public static void end(LivingEntity entity) {
        entity.m_20137_("evmetec.mutant");
        MutantFireBeam.stop(entity);
        HEALTH_SCALE.remove(entity.m_20148_());
        drop(entity, MobEffects.f_19611_);
        drop(entity, MobEffects.f_19608_);
    }

    /** Applies our grant (ambient, hidden, no icon, level 0) when the effect is missing, is already
     *  our grant, or has less than half of [ticks] left. */
    private static void keep(LivingEntity entity, net.minecraft.world.effect.MobEffect effect, int ticks) {
        var current = entity.m_21124_(effect);
        // Our own grant is always reapplied, which keeps it topped up. An effect from another
        // source is replaced only when fewer than 200 of the 400 ticks remain.
        if (current == null || isOurs(current) || current.m_19557_() < ticks / 2)
            entity.m_7292_(new MobEffectInstance(effect, ticks, 0, true, false, false));
    }

    /** Removes the effect only when it looks like our grant. */
    private static void drop(LivingEntity entity, net.minecraft.world.effect.MobEffect effect) {
        var current = entity.m_21124_(effect);
        // Effects that are not our grant survive end.
        if (current != null && isOurs(current)) entity.m_21195_(effect);
    }

    private static boolean isOurs(MobEffectInstance effect) {
        // These are exactly the flags and level keep applies, so any effect from another source
        // with the same flags is also treated as ours.
        return effect.m_19571_() && !effect.m_19572_() && !effect.m_19575_() && effect.m_19564_() == 0;
    }

    public static class Lights extends net.minecraft.world.level.saveddata.SavedData {
        private static final String NAME = "evmetec_mutant_lights";
        /**
         * Keyed weakly by level, so an unloaded level can be collected along with its data.
         */
        private static final java.util.Map<net.minecraft.world.level.Level, Lights> LOADED = new java.util.WeakHashMap<>();
        private final java.util.Map<Long, Long> placed = new java.util.HashMap<>(); // packed pos → game time it was last placed

        public static Lights get(ServerLevel level) { return LOADED.computeIfAbsent(level, l -> level.m_8895_().m_164861_(Lights::load, Lights::new, NAME)); }

        void add(BlockPos pos, long now) { placed.put(pos.m_121878_(), now); m_77762_(); }
        boolean has(BlockPos pos) { return placed.containsKey(pos.m_121878_()); }

        /** At most one sweep per game tick. A light is forgotten when it is older than [LIGHT_TICKS]
         *  game ticks or dated in the future and its chunk is loaded; where the block is still a
         *  light, it is replaced by air. */
        void clean(ServerLevel level) {
            long now = level.m_46467_();
            // cleanLights may run several times in one game tick; the stored tick keeps it to one
            // sweep.
            if (now == lastClean || placed.isEmpty()) return;
            lastClean = now;
            java.util.List<BlockPos> remove = new java.util.ArrayList<>();
            java.util.Iterator<java.util.Map.Entry<Long, Long>> it = placed.entrySet().iterator();
            while (it.hasNext()) {
                var e = it.next();
                BlockPos pos = BlockPos.m_122022_(e.getKey());
                // A light counts as stale once it has gone 7 or more ticks without a refresh, or
                // when its stamp lies after the current game time. Entries in unloaded chunks stay
                // in the map until their chunk is loaded, because the block cannot be checked
                // before then.
                if ((now - e.getValue() > LIGHT_TICKS || now < e.getValue()) && level.m_46749_(pos)) { remove.add(pos); it.remove(); }
            }
            // The chunk and block are checked again, so a position that has since been filled with
            // something else is forgotten without being turned to air.
            for (BlockPos pos : remove)
                if (level.m_46749_(pos) && level.m_8055_(pos).m_60713_(net.minecraft.world.level.block.Blocks.f_152480_))
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            if (!remove.isEmpty()) m_77762_();
        }

        private long lastClean = -1L;

        private static Lights load(net.minecraft.nbt.CompoundTag tag) {
            // The stamp is half of Long.MIN_VALUE, not MIN_VALUE itself. For any positive game
            // time, now minus MIN_VALUE would overflow to a negative number, and the light would
            // never look stale.
            Lights lights = new Lights();
            // Loaded lights get a far-past timestamp, so the first sweep lifts every one of them.
            for (net.minecraft.nbt.Tag t : tag.m_128437_("lights", 4)) // 4: long tags
                lights.placed.put(((net.minecraft.nbt.LongTag) t).m_7046_(), Long.MIN_VALUE / 2);
            return lights;
        }

        @Override
        public net.minecraft.nbt.CompoundTag m_7176_(net.minecraft.nbt.CompoundTag tag) {
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            // Only positions are saved, not their stamps, which is why load dates every entry in
            // the far past.
            for (Long pos : placed.keySet()) list.add(net.minecraft.nbt.LongTag.m_128882_(pos));
            tag.m_128365_("lights", list);
            return tag;
        }
    }

    /** A light kept near the mutant: light blocks at her chest height, refreshed while she stays,
     *  lifted by the sweep once she moves on. Not placed while she is in water or spectating. */
    public static void light(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        if (player.m_20072_() || player.m_5833_()) return;
        // The center sits at 0.6 of her height, rounded down to a block. For example, feet at y=64
        // with height 1.8 give 65.08, which is block y=65.
        BlockPos center = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.6, player.m_20189_());
        Lights lights = Lights.get(level);
        long now = level.m_46467_();
        // The center at full strength, the four horizontal neighbours one level lower.
        place(level, lights, center, LIGHT_LEVEL, now);
        for (BlockPos side : new BlockPos[]{center.m_122029_(), center.m_122024_(), center.m_122012_(), center.m_122019_()})
            place(level, lights, side, 12, now);
    }

    /** Air becomes a light block; a light block we placed earlier just gets its time refreshed;
     *  any other block is left alone. */
    private static void place(ServerLevel level, Lights lights, BlockPos pos, int lightLevel, long now) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_152480_.m_49966_().m_61124_(
                net.minecraft.world.level.block.LightBlock.f_153657_, lightLevel), 3);
            lights.add(pos, now);
        } else if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_152480_) && lights.has(pos)) {
            lights.add(pos, now); // one of ours: keep it alive
        }
    }

    /** Sweeps stale lights in [level]. */
    public static void cleanLights(ServerLevel level) { Lights.get(level).clean(level); }
}
