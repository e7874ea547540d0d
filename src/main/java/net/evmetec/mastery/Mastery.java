package net.evmetec.mastery;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;

import org.jetbrains.annotations.Nullable;

/**
 * The mastery progression. Every power earns its own XP and its own 1-5 level (see
 * {@link #LEVEL_XP}). Each newly reached level announces itself (title + chat).
 * DNA Mastery 5 unlocks Matter absorption and Energy Mastery 5 unlocks DNA absorption.
 * Operators can set any of it with /evmetec mastery &lt;players&gt; get|set|add.
 */
public class Mastery {

    /**
     * Indices into LEVEL_XP assume it has exactly MAX_LEVEL entries, so the two must change
     * together.
     */
    public static final int MAX_LEVEL = 5;

    public static final int ALIEN_FORMS_DNA_LEVEL = 4;
    public static final int MUTANT_DNA_LEVEL = 5;
    public static final int HALF_ALIEN_DNA_LEVEL = 3;
    /**
     * Equals the three Evmetec powers times MAX_LEVEL; evmetecLevel never exceeds it.
     */
    public static final int MAX_EVMETEC_LEVEL = 15;

    /** Every progression the player can master: the three Evmetec powers plus the two mutant lines. */
    public enum Power {
        MATTER("matter", "Matter", ChatFormatting.GOLD, 0xFFE0A040, true),
        DNA("dna", "DNA", ChatFormatting.LIGHT_PURPLE, 0xFFD070F0, true),
        ENERGY("energy", "Energy", ChatFormatting.YELLOW, 0xFFFFD84A, true),
        MUTANT("mutant", "Mutant Kevin", ChatFormatting.RED, 0xFFE0453A, false),
        MOB_MUTANT("mob_mutant", "Mutant Mob", ChatFormatting.DARK_GREEN, 0xFF6BC94A, false);

        public final String key;
        public final String title;
        public final ChatFormatting chat;
        public final int color;
        /**
         * Only these powers count toward evmetecLevel and get the rank subtitle; the others get
         * the mutant subtitle instead.
         */
        public final boolean evmetec;

        Power(String key, String title, ChatFormatting chat, int color, boolean evmetec) {
            this.key = key;
            this.title = title;
            this.chat = chat;
            this.color = color;
            this.evmetec = evmetec;
        }

        /** Translated display name (follows the game language). */
        public Component displayName() {
            return Component.m_237115_("mastery.evmetec.power." + key);
        }

        public static Power byKey(String key) {
            for (Power p : values()) if (p.key.equalsIgnoreCase(key)) return p;
            return MATTER; // unknown keys read as Matter
        }
    }

    /** Total XP required to BE at each level (levels cap at 5). */
    public static final int[] LEVEL_XP = {0, 300, 1050, 2550, 5550};

    // --- XP granted per action of each power
    public static final int XP_MATTER_BLOCK = 10;
    public static final int XP_MATTER_PER_EXTRA_PART = 2;
    public static final int XP_MATTER_ITEM = 8;
    public static final int XP_MATTER_FORM = 10;
    public static final int XP_MATTER_WALL = 10;
    public static final int XP_MATTER_POWER = 6;
    public static final int XP_DNA_MOB = 10;
    public static final int XP_DNA_PER_EXTRA_PART = 2;
    public static final int XP_DNA_ALIEN = 30;
    public static final int XP_DNA_POWER = 4;
    public static final int XP_MUTANT_SHARDS = 1;
    public static final int XP_MUTANT_FIREBALL = 4;
    public static final int XP_MUTANT_GOO = 5;
    public static final int XP_MUTANT_BITE = 8;
    public static final int XP_MUTANT_PUNCH = 3;
    public static final int XP_MUTANT_LEAP = 4;
    public static final int XP_MUTANT_STRUGGLE = 15;

    /** XP for one energy absorption: 1 XP per 50 energy absorbed, between 2 and 60. */
    public static int energyAbsorbXp(int absorbedRf) {
        // Integer division happens before the clamp: 0 or 99 energy gives 2, 1000 gives 20, and
        // anything from 3000 up gives 60.
        return Mth.m_14045_(absorbedRf / 50, 2, 60);
    }

    /** XP for one energy ability: 1 XP per 100 energy spent, between 2 and 30. */
    public static int energySpendXp(int costRf) {
        // 250 energy gives 2, 1500 gives 15, and anything from 3000 up gives 30.
        return Mth.m_14045_(costRf / 100, 2, 30);
    }

    public static int xp(Entity entity, Power power) {
        return EvmetecProperties.getMasteryXp(entity, power.key);
    }

    public static int levelFor(int xp) {
        int level = 1;
        // Returns the highest level whose floor the XP has reached, for example 1100 XP gives
        // level 3. Negative XP gives level 1.
        for (int i = 1; i < LEVEL_XP.length; i++) if (xp >= LEVEL_XP[i]) level = i + 1;
        return level;
    }

    public static int level(Entity entity, Power power) {
        return levelFor(xp(entity, power));
    }

    /** Unlocking gates: Matter needs DNA unlocked and mastered; DNA needs Energy mastered.
     *  Energy and the two mutant lines are always open. */
    public static boolean unlocked(Entity entity, Power power) {
        return switch (power) {
            // The DNA lock is checked as well because DNA XP can be forced while DNA is still
            // locked.
            case MATTER -> unlocked(entity, Power.DNA) && level(entity, Power.DNA) >= MAX_LEVEL;
            case DNA -> level(entity, Power.ENERGY) >= MAX_LEVEL;
            case ENERGY, MUTANT, MOB_MUTANT -> true;
        };
    }

    /** Whether an absorption mode may be taken at all: Matter and DNA modes are gated by
     *  their power being unlocked, every other mode passes through. */
    public static boolean modeUnlocked(Entity entity, AbsorbMode mode) {
        return switch (mode) {
            case MATTER -> unlocked(entity, Power.MATTER);
            case DNA -> unlocked(entity, Power.DNA);
            default -> true;
        };
    }

    /** The power whose mastery must be reached to unlock this one (null = always open). */
    @Nullable
    public static Power unlockedBy(Power power) {
        // This must mirror unlocked(), because announce uses it to find which powers a newly
        // mastered power opens.
        return switch (power) {
            case MATTER -> Power.DNA;
            case MOB_MUTANT -> null;
            case DNA -> Power.ENERGY;
            default -> null;
        };
    }

    /** Sum of the unlocked Evmetec powers' levels - the player's overall Evmetec rank (max 15). */
    public static int evmetecLevel(Entity entity) {
        int total = 0;
        for (Power power : Power.values()) {
            // Locked powers add nothing, and Energy is always open, so the result ranges from 1 to
            // 15.
            if (power.evmetec && unlocked(entity, power)) {
                total += level(entity, power);
            }
        }
        return total;
    }

    /** Progress toward the next level treating 5 as done (1.0 once mastered). */
    public static float progress(Entity entity, Power power) {
        int xp = xp(entity, power);
        int level = levelFor(xp);
        if (level >= MAX_LEVEL) return 1.0F;
        int from = LEVEL_XP[level - 1];
        int to = LEVEL_XP[level];
        // For 1100 XP at level 3 this is (1100 - 1050) / (2550 - 1050), about 0.033. The clamp
        // keeps negative XP at 0.
        return Mth.m_14036_((xp - from) / (float) (to - from), 0.0F, 1.0F);
    }

    /** XP still needed to reach the next level (0 when mastered). */
    public static int toNext(Entity entity, Power power) {
        int xp = xp(entity, power);
        int level = levelFor(xp);
        // For example, 1100 XP needs 2550 - 1100 = 1450 more.
        return level >= MAX_LEVEL ? 0 : LEVEL_XP[level] - xp;
    }

    /** Grants XP in one power and announces every newly reached level. */
    public static void addXp(Player player, Power power, int amount) {
        addXp(player, power, amount, false);
    }

    /** @param force for /evmetec mastery: grant even toward a power that isn't unlocked yet */
    public static void addXp(Player player, Power power, int amount, boolean force) {
        // Non-server players are ignored, and addXp never lowers XP.
        if (!(player instanceof ServerPlayer sp) || amount <= 0) return;
        // force bypasses only the lock; the cap below still applies.
        if (!force && !unlocked(player, power)) return;
        int before = xp(player, power);
        int cap = LEVEL_XP[MAX_LEVEL - 1];
        // At the level-5 floor of 5550 nothing is stored or announced.
        if (before >= cap) return;
        // Stored XP never goes past the cap, so 5500 + 200 stores 5550.
        int after = Math.min(cap, before + amount);
        int oldLevel = levelFor(before);
        // This must be read before the XP is stored, because evmetecLevel reads stored XP and
        // would already include the gain.
        int oldEvmetec = evmetecLevel(player);
        // Mutant lines do not raise the overall rank, so their intermediate announcements repeat
        // the old rank.
        int step = power.evmetec ? 1 : 0;
        EvmetecProperties.setMasteryXp(player, power.key, after);
        int newLevel = levelFor(after);
        // Every level crossed in one grant is announced in order. For example, 200 + 900 XP
        // announces level 2, then level 3.
        for (int level = oldLevel + 1; level <= newLevel; level++) {
            // the last level reached counts in what it unlocked, too
            announce(sp, power, level, level == newLevel ? evmetecLevel(player) : oldEvmetec + (level - oldLevel) * step);
        }
    }

    /** Jumps a power to a level directly (XP set to that level's floor) - no announcement. */
    public static void setLevel(Player player, Power power, int level) {
        // Out-of-range levels are clamped to 1..5, and level 3 stores 1050 XP. The lock is not
        // checked.
        level = Mth.m_14045_(level, 1, MAX_LEVEL);
        EvmetecProperties.setMasteryXp(player, power.key, LEVEL_XP[level - 1]);
    }

    private static void announce(ServerPlayer player, Power power, int level,
                                 int newEvmetec) {
        Component title = Component
                .m_237110_("mastery.evmetec.level_title", power.displayName(), level)
                .m_130944_(power.chat, ChatFormatting.BOLD);
        Component subtitle = power.evmetec
                ? Component.m_237110_("mastery.evmetec.evmetec_level",
                newEvmetec, MAX_EVMETEC_LEVEL).m_130940_(ChatFormatting.WHITE)
                : Component.m_237115_(level >= MAX_LEVEL
                ? "mastery.evmetec.mutant_free" : "mastery.evmetec.mutant_easier")
                .m_130940_(ChatFormatting.WHITE);
        // Fade-in, stay and fade-out are given in ticks. These are sent before the title so that
        // they apply to it.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(8, 50, 20));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        // chat mirror with what the level unlocks, so the backlog keeps the info
        player.m_213846_(Component.m_237113_("")
                .m_7220_(Component.m_237113_("✦ ")
                        .m_130940_(power.chat))
                .m_7220_(Component.m_237110_(
                                "mastery.evmetec.level_of", power.displayName(), level, MAX_LEVEL)
                        .m_130944_(power.chat, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" - ")
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(unlocks(power, level).m_6881_().m_130940_(ChatFormatting.WHITE)));
        // mastering a power unlocks the absorption it gates
        for (Power child : Power.values()) {
            // The unlocked check keeps a power whose parent was forced to 5 from being announced
            // while its own gate is still closed.
            if (unlockedBy(child) == power && level >= MAX_LEVEL && unlocked(player, child)) {
                player.m_213846_(Component.m_237113_("✦ ")
                        .m_130944_(child.chat, ChatFormatting.BOLD)
                        .m_7220_(Component.m_237110_(
                                        "mastery.evmetec.absorption_unlocked", child.displayName())
                                .m_130944_(child.chat, ChatFormatting.BOLD))
                        .m_7220_(Component.m_237113_(" "))
                        .m_7220_(Component
                                .m_237115_("mastery.evmetec.absorption_unlocked_hint")
                                .m_130940_(ChatFormatting.WHITE)));
                // This is sent after the level subtitle, so it replaces that subtitle on screen.
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                        Component.m_237110_(
                                "mastery.evmetec.absorption_unlocked", child.displayName())
                                .m_130940_(child.chat)));
            }
        }
        // the maximum Evmetec level has been reached
        if (power.evmetec && newEvmetec >= MAX_EVMETEC_LEVEL) {
            player.m_213846_(Component.m_237113_("✦ ")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237110_(
                                    "mastery.evmetec.max_evmetec", MAX_EVMETEC_LEVEL)
                            .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(" "))
                    .m_7220_(Component.m_237115_("mastery.evmetec.max_evmetec_hint")
                            .m_130940_(ChatFormatting.WHITE)));
        }
        ServerLevel sl = player.m_284548_();
        // The pitch varies randomly between 0.8 and 0.9.
        sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS,
                0.8F, 0.8F + sl.f_46441_.m_188501_() * 0.1F);
        sl.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11739_, SoundSource.PLAYERS, 0.6F, 1.3F);
        sl.m_8767_(ParticleTypes.f_123809_,
                player.m_20185_(), player.m_20227_(0.6), player.m_20189_(), 80, 0.5, 0.9, 0.5, 1.0);
        sl.m_8767_(ParticleTypes.f_123810_,
                player.m_20185_(), player.m_20227_(0.5), player.m_20189_(), 25, 0.4, 0.8, 0.4, 0.05);
    }

    /** What reaching this level unlocks, in its power (lvl 5 = the power is mastered). */
    public static Component unlocks(Power power, int level) {
        // The clamp keeps the translation key suffix within 1..5.
        level = Math.max(1, Math.min(MAX_LEVEL, level));
        return switch (power) {
            // Mutant lines have a single message before level 5 and another once they are
            // mastered.
            case MUTANT -> Component.m_237115_(
                    level >= MAX_LEVEL ? "mastery.evmetec.unlocks.mutant.free"
                            : "mastery.evmetec.unlocks.mutant.stuck");
            case MOB_MUTANT -> Component.m_237115_(
                    level >= MAX_LEVEL ? "mastery.evmetec.unlocks.mutant.free"
                            : "mastery.evmetec.unlocks.mutant.stuck");
            case ENERGY -> Component.m_237110_(
                    "mastery.evmetec.unlocks.energy." + level, EnergyMastery.capacity(level));
            // This covers Matter and DNA, for example "mastery.evmetec.unlocks.dna.3".
            default -> Component.m_237115_(
                    "mastery.evmetec.unlocks." + power.key + "." + level);
        };
    }
}
