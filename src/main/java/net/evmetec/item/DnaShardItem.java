/*
 * Defines an item tied to one alien id. Its override m_7203_ checks, in order, whether the player
 * already has that alien and whether DnaMastery allows absorbing. Only when both checks pass does
 * it unlock the alien, add DNA mastery XP, play a sound, send a message and call m_41774_(1) on
 * the stack. Every side effect and refusal message runs only while level.f_46443_ is false.
 */
package net.evmetec.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;

import org.jetbrains.annotations.Nullable;

/**
 * A DNA sample of one alien. Using it unlocks that alien for the player
 * and grants DNA mastery XP. An alien that is already unlocked can't be
 * unlocked again, and absorbing alien DNA needs enough DNA mastery.
 */
public class DnaShardItem extends Item {

    /**
     * The alien id is shared by the use path and the tooltip, and it forms the translation key
     * suffix, so "x" gives "alien.evmetec.x".
     */
    private final String alien;

    public DnaShardItem(String alien) {
        super(new Properties().m_41487_(16).m_41497_(Rarity.RARE));
        this.alien = alien;
    }

    public String getAlien() {
        return alien;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        Component name = Component.m_237115_("alien.evmetec." + alien)
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);

        // The unlocked check comes before the mastery check, so a player without enough mastery
        // still gets the already-unlocked message for a known alien. Both refusals return the
        // stack untouched.
        if (EvmetecProperties.isAlienUnlocked(player, alien)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237110_(
                        "message.evmetec.alien_already_unlocked", name).m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // Absorbing alien DNA needs enough DNA mastery.
        if (!DnaMastery.canAbsorbAliens(player)) {
            if (!level.f_46443_) {
                DnaMastery.require(player, 3, "Absorbing alien DNA");
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            // Unlocking, the XP grant, the sound and the message all sit inside this one guard, so
            // none of them happen when level.f_46443_ is true.
            EvmetecProperties.unlockAlien(player, alien);
            Mastery.addXp(player, Mastery.Power.DNA, Mastery.XP_DNA_ALIEN);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12644_, SoundSource.PLAYERS, 0.6F, 1.6F);
            player.m_5661_(Component.m_237110_(
                    "message.evmetec.alien_unlocked", name), true);
            // m_41774_(1) is skipped when f_35937_ on the player's m_150110_() is set.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        // This is reached only after both checks pass. Its second argument is level.f_46443_
        // itself.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                 TooltipFlag flag) {
        // Uses the same alien key as the use message, but without the green bold styling.
        tooltip.add(Component.m_237110_("item.evmetec.dna_shard.tooltip",
                Component.m_237115_("alien.evmetec." + alien))
                .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, whatever its contents.
        return true;
    }
}
