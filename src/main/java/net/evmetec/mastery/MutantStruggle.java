package net.evmetec.mastery;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.alien.AlienForms;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.network.MutantStruggleStartMessage;
import net.evmetec.power.ability.AlienFormAbility;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * MUTANT mastery — XP from hits and attacks in the mutant form, the struggle
 * to leave the mutant form, and free absorption at maximum level.
 */
public class MutantStruggle {

    /** Ticks between a lost struggle and the next attempt. */
    private static final int RETRY_TICKS = 200;
    /**
     * This is 2400 ticks, two minutes at 20 ticks per second. Older pending struggles count as
     * expired.
     */
    private static final int MAX_STRUGGLE_TICKS = 2 * 60 * 20;

    /**
     * target is the form switched to on a win. start is the m_46467_ value when begin ran.
     */
    private record Pending(String target, long start) {}

    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> RETRY_AT = new ConcurrentHashMap<>();

    // --- MUTANT XP ---

    private static final Map<UUID, Integer> SHARD_COUNT = new ConcurrentHashMap<>();

    public static void init() {
        // XP is earned from combat — dealing damage to another living entity.
        LivingEntityEvents.HURT.register((target, source, amount) -> { onHurt(target, source); return EventResult.pass(); });
    }

    private static void onHurt(LivingEntity target, DamageSource source) {
        if (target.m_9236_().f_46443_ || !(source.m_7639_() instanceof Player player)) return;
        if (source.m_7640_() != player || target == player) return; // must be the player's own hit
        // Grow MUTANT only while in a mutant form — a human fight gives nothing.
        if (AlienForms.isMutantForm(EvmetecProperties.getAlien(player))) {
            Mastery.addXp(player, power(player), Mastery.XP_MUTANT_PUNCH); // flat XP per hit
        }
    }

    /** Clears struggle state. */
    public static void reset(Player player) {
        // Clears PENDING and RETRY_AT only; SHARD_COUNT keeps its count.
        PENDING.remove(player.m_20148_());
        RETRY_AT.remove(player.m_20148_());
    }

    public static int level(LivingEntity entity) {
        return Mastery.level(entity, power(entity));
    }

    /** The mob_mutant form uses MOB_MUTANT mastery; every other form uses MUTANT. */
    public static Mastery.Power power(LivingEntity entity) {
        return "mob_mutant".equals(EvmetecProperties.getAlien(entity)) ? Mastery.Power.MOB_MUTANT : Mastery.Power.MUTANT;
    }

    /** At max MUTANT level every absorb is free. */
    public static boolean free(Player player) {
        return level(player) >= Mastery.MAX_LEVEL;
    }

    public static void onShot(Player player, String shot) {
        // Each attack gives a different amount of MUTANT XP.
        int xp = switch (shot) {
            case "bite" -> Mastery.XP_MUTANT_BITE; // most XP
            case "goo" -> Mastery.XP_MUTANT_GOO;
            case "fire_ball" -> Mastery.XP_MUTANT_FIREBALL;
            // The counter is per player and only even counts pay. The 2nd and 4th shots give
            // XP_MUTANT_SHARDS, and the odd ones give 0.
            case "diamond_shards" -> SHARD_COUNT.merge(player.m_20148_(), 1, Integer::sum) % 2 == 0 ? Mastery.XP_MUTANT_SHARDS : 0; // 1 XP every 2 shots
            default -> 0;
        };
        // Always MUTANT, even in the mob_mutant form, whereas onHurt uses power(player).
        Mastery.addXp(player, Mastery.Power.MUTANT, xp);
    }

    public static void begin(ServerPlayer player, String target) {
        long now = player.m_9236_().m_46467_();
        Long retry = RETRY_AT.get(player.m_20148_());
        if (retry != null && now < retry) {
            // Remaining ticks are rounded up to whole seconds: 21 ticks left shows 2, and 20 shows
            // 1.
            player.m_5661_(Component.m_237110_("message.evmetec.struggle_wait", (retry - now + 19) / 20)
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        Pending pending = PENDING.get(player.m_20148_());
        // Only a struggle started within the window blocks a new one. A start later than now, or
        // older than MAX_STRUGGLE_TICKS, is overwritten below.
        if (pending != null && now - pending.start() >= 0 && now - pending.start() < MAX_STRUGGLE_TICKS) {
            return; // already struggling
        }
        PENDING.put(player.m_20148_(), new Pending(target, now));
        new MutantStruggleStartMessage(level(player)).send(player);
        // Sound cue when the struggle begins.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    public static void finish(ServerPlayer player, boolean won) {
        // Removed before any check, so every finish call consumes the struggle, even one that is
        // then rejected.
        Pending pending = PENDING.remove(player.m_20148_());
        long now = player.m_9236_().m_46467_();
        // A missing or expired struggle, or a player out of mutant form, earns nothing and sets no
        // retry delay.
        if (pending == null || now - pending.start() < 0 || now - pending.start() > MAX_STRUGGLE_TICKS
                || !AlienForms.isMutantForm(EvmetecProperties.getAlien(player))) {
            return; // timed out or no longer mutant
        }
        ServerLevel level = player.m_284548_();
        if (won) {
            Mastery.addXp(player, power(player), Mastery.XP_MUTANT_STRUGGLE);
            AlienFormAbility.switchForm(player, pending.target());
            player.m_5661_(Component.m_237115_("message.evmetec.struggle_won").m_130940_(ChatFormatting.GREEN), true);
        } else {
            // Only a loss sets a retry delay, and begin refuses until now reaches it.
            RETRY_AT.put(player.m_20148_(), now + RETRY_TICKS);
            // The 10 equals RETRY_TICKS at 20 ticks per second, so the two change together.
            player.m_5661_(Component.m_237110_("message.evmetec.struggle_lost", 10).m_130940_(ChatFormatting.RED), true);
            // Failure feedback.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12363_, SoundSource.PLAYERS, 1.0F, 0.8F);
            level.m_8767_(ParticleTypes.f_123792_, player.m_20185_(), player.m_20227_(1.0), player.m_20189_(), 6, 0.6, 0.3, 0.6, 0.0);
        }
    }

    // --- Struggle difficulty, indexed by MUTANT mastery level 1..4 (higher levels use the level 4 values) ---

    private static final float[] ZONE = {0.035F, 0.07F, 0.12F, 0.2F};
    /**
     * Each table has four entries, one per index, so more levels need every table extended.
     */
    private static final float[] SPEED = {2.8F, 2.1F, 1.5F, 1.05F};
    private static final float[] ZONE_DRIFT = {0.45F, 0.25F, 0.1F, 0.0F};
    private static final int[] HITS = {6, 5, 4, 3};
    private static final int[] MISSES = {0, 1, 2, 3};

    private static int index(int level) {
        // Clamps to 1..4, then shifts to a 0-based index: level 0 maps to 0 and level 7 maps to 3.
        return Math.max(1, Math.min(4, level)) - 1;
    }

    /** Size of the win zone. */
    public static float zone(int level) { return ZONE[index(level)]; }

    /** Cursor speed. */
    public static float speed(int level) { return SPEED[index(level)]; }

    /** How much the win zone moves (0 = stays put). */
    public static float zoneDrift(int level) { return ZONE_DRIFT[index(level)]; }

    /** Hits required to win the struggle — rises as the mastery level drops. */
    public static int hitsNeeded(int level) { return HITS[index(level)]; }

    /** Misses tolerated before the struggle is lost. */
    public static int missesAllowed(int level) { return MISSES[index(level)]; }
}
