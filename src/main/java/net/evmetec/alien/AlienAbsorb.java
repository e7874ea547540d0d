package net.evmetec.alien;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.AlienMimicAbility;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Absorbing the DNA of a player transformed into a known alien: the alien is unlocked as a DNA
 * shard would unlock it, and its colors are copied along.
 */
public class AlienAbsorb {

    /** @return true if the victim wore an alien, so the absorption was handled here. */
    public static boolean tryAbsorb(ServerLevel level, Player player, Player victim) {
        // A player who is not transformed gives false, so the caller handles the absorption
        // another way.
        String worn = AlienMimicAbility.alienOf(victim);
        if (worn == null) return false;
        String alien = AlienForms.base(worn);
        // Only base forms listed in AlienForms.ALIENS are absorbed; any other worn form also gives
        // false.
        if (!Arrays.asList(AlienForms.ALIENS).contains(alien)) return false;
        Component name = Component.m_237115_("alien.evmetec." + alien)
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
        // An alien already unlocked is still reported as handled, so nothing else absorbs the
        // victim and no XP is given a second time.
        if (EvmetecProperties.isAlienUnlocked(player, alien)) {
            player.m_5661_(Component.m_237110_("message.evmetec.alien_already_unlocked", name)
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // The mastery gate comes after the unlocked check, so a player who already has the alien
        // hears that first.
        if (!DnaMastery.canAbsorbAliens(player)) {
            DnaMastery.require(player, 3, "Absorbing alien DNA");
            return true;
        }
        // Unlocking comes before the colors and the XP, so a refused absorption copies nothing.
        EvmetecProperties.unlockAlien(player, alien);
        copyColors(victim, player, alien);
        Mastery.addXp(player, Mastery.Power.DNA, Mastery.XP_DNA_ALIEN);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12644_, SoundSource.PLAYERS, 0.6F, 1.6F);
        player.m_5661_(Component.m_237110_("message.evmetec.alien_unlocked", name), true);
        return true;
    }

    /** Copies the alien's color properties (named after the alien, holding "color") from one player to another. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void copyColors(Player from, Player to, String alien) {
        // Nothing is copied unless both players have a property handler.
        EntityPropertyHandler.getHandler(from).ifPresent(source -> EntityPropertyHandler.getHandler(to).ifPresent(target -> {
            for (PalladiumProperty property : source.getPropertyValues().keySet()) {
                String key = property.getKey();
                // Keys are matched by prefix and substring, for example "pyronite_color_primary".
                // Properties the target has not registered are skipped.
                if (key.startsWith(alien) && key.contains("color") && target.isRegistered(property)) {
                    target.set(property, source.get(property));
                }
            }
        }));
    }
}
