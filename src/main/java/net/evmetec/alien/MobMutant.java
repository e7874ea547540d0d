package net.evmetec.alien;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.evmetec.dna.DnaPower;
import net.evmetec.material.EvmetecProperties;

/**
 * Mob Mutant: unlocked once the DNA of every listed vanilla mob has been
 * absorbed.
 */
public class MobMutant {
    /** Vanilla mobs whose DNA counts toward the form. */
    public static final String[] MOBS = {
            "creeper", "zombie", "skeleton", "enderman",
            "spider", "blaze", "iron_golem", "slime"};

    /** Passive powers the form carries. */
    public static final Set<DnaPower> PASSIVES = EnumSet.of(
            DnaPower.SPIDER, DnaPower.BLAZE, DnaPower.SLIME,
            DnaPower.ZOMBIE, DnaPower.GOLEM);

    public static boolean is(Entity entity) {
        return "mob_mutant".equals(EvmetecProperties.getAlien(entity));
    }

    /** The absorbed mob as a vanilla key, or "" for modded mobs. */
    private static String key(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return id.m_135827_().equals("minecraft") ? id.m_135815_() : "";
    }

    /** The vanilla mobs whose absorption is already on file. */
    public static List<String> seen(Entity entity) {
        List<String> seen = new ArrayList<>();
        for (String mob : MOBS)
            if (EvmetecProperties.isAlienUnlocked(entity, "mob_dna_" + mob))
                seen.add(mob);
        return seen;
    }

    /**
     * A mob's DNA was absorbed. Only new listed mobs count; the player is
     * told the progress, and the form unlocks once all of them are on file.
     */
    public static void onDnaAbsorbed(Player player, EntityType<?> type) {
        String mob = key(type);
        if (mob.isEmpty() || !Arrays.asList(MOBS).contains(mob)
                || EvmetecProperties.isAlienUnlocked(player, "mob_dna_" + mob))
            return;
        EvmetecProperties.unlockAlien(player, "mob_dna_" + mob);
        int have = seen(player).size();
        if (have < MOBS.length) {
            player.m_5661_(Component.m_237110_("message.evmetec.mob_dna_new",
                    type.m_20676_(), have, MOBS.length)
                    .m_130940_(ChatFormatting.DARK_GREEN), false);
            return;
        }
        EvmetecProperties.unlockAlien(player, "mob_mutant");
        player.m_213846_(Component.m_237115_("message.evmetec.mob_mutant_unlocked")
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        if (player instanceof ServerPlayer sp)
            sp.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), SoundEvents.f_12644_, SoundSource.PLAYERS,
                    1.0f, 0.7f);
    }

    /** Puts out a burning player every ten ticks. */
    public static void serverTick(ServerPlayer player) {
        if (player.m_6060_() && player.f_19797_ % 10 == 0)
            player.m_20095_();
    }
}
