/*
 * Defines an item that reverses what DnaMutationItem grants. On the server, a player without
 * DnaMutationItem.POWER is turned away with a gray message. Otherwise a fixed sequence clears the
 * alien state, and the superpower is removed as its last step. Any exception along the way is
 * logged and the stack is kept whole, but steps that already ran are not rolled back. Success
 * costs one item under the same condition as DnaMutationItem and plays red effects.
 */
package net.evmetec.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.evmetec.EvmetecMod;
import net.evmetec.alien.AlienForms;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.PurgeDnaAbility;
import net.evmetec.power.ability.ReleaseMatterAbility;
import net.threetag.palladium.power.SuperpowerUtil;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Takes the Evmetec power away from the player:
 * <ul>
 *   <li>It reverts the alien form, releases any mass held, purges absorbed DNA
 *       and then removes the superpower.
 * </ul>
 */
public class DnaSequencerItem extends Item {

    /**
     * Dust with colour components 1.0, 0.2, 0.2, the same 1.2 size as DnaMutationItem's green.
     */
    private static final DustParticleOptions RED =
            new DustParticleOptions(new Vector3f(1.0F, 0.2F, 0.2F), 1.2F);

    public DnaSequencerItem() {
        // Up to 16 per m_41487_, against 1 for DnaMutationItem, with Rarity.RARE.
        super(new Properties().m_41487_(16).m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel server) {
            // The only precondition is holding POWER. Unlike DnaMutationItem, there is no Omnitrix
            // check here.
            if (!SuperpowerUtil.hasSuperpower(player, DnaMutationItem.POWER)) {
                player.m_5661_(Component.m_237115_("message.evmetec.sequencer_not_evmetec")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            try {
                // Revert any active alien form and release mass.
                AlienForms.switchTo(player, "none");
                // Runs only after the form has been switched to "none", then purge,
                // setMorphed(false) and m_6210_ follow in that order.
                ReleaseMatterAbility.release(server, player);
                PurgeDnaAbility.purge(server, player);
                EvmetecProperties.setMorphed(player, false);
                player.m_6210_();
                // Reached only if all five earlier calls return normally. If any of them throws,
                // the player keeps POWER even though earlier cleanup steps may already have taken
                // effect.
                SuperpowerUtil.removeSuperpower(player, DnaMutationItem.POWER);
            } catch (Exception e) {
                EvmetecMod.LOGGER.warn("Couldn't take the Evmetec power away", e);
                // Returning before m_41774_ means a failed removal consumes nothing.
                return InteractionResultHolder.m_19100_(stack);
            }

            // Same exemption as DnaMutationItem: the stack shrinks by one only while f_35937_ is
            // false.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            player.m_21011_(hand, true);
            player.m_5661_(Component.m_237115_("message.evmetec.sequencer_done")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
            // Sixty red dust particles are followed by thirty f_123762_ particles with the same
            // 0.4, 0.8, 0.4, 0.02 values.
            server.m_8767_(RED, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(),
                    60, 0.4, 0.8, 0.4, 0.02);
            server.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20227_(0.6),
                    player.m_20189_(), 30, 0.4, 0.8, 0.4, 0.02);
            // This opening sound matches DnaMutationItem's. The second one uses f_11738_ at 0.7F,
            // 1.2F.
            server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11769_, SoundSource.PLAYERS, 1.0F, 0.6F);
            server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 0.7F, 1.2F);
            return InteractionResultHolder.m_19096_(stack);
        }
        // The client side answers without checking POWER. The server path above does all the work.
        return InteractionResultHolder.m_19092_(stack, true);
    }

    /**
     * Unconditionally true for every stack.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * One gray tooltip line from a fixed key, independent of level and flag.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                 TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.evmetec.dna_sequencer.desc").m_130940_(ChatFormatting.GRAY));
    }
}
