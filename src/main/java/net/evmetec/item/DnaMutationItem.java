/*
 * Defines a single-use item whose right-click handler adds the POWER superpower through
 * SuperpowerUtil, and only on the server side. The checks run in a fixed order. A player who
 * already has POWER is turned away first, then a player for whom OmnitrixConflict.wearsOmnitrix is
 * true, and only after both pass is addSuperpower called. A failure while adding is logged and the
 * stack is returned unchanged, so nothing is spent and no effects play. On the client side the
 * handler returns at once without any checks.
 */
package net.evmetec.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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
import net.evmetec.alien.OmnitrixConflict;
import net.threetag.palladium.power.SuperpowerUtil;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Using this item grants the player the Evmetec superpower. It is refused when:
 * <ul>
 *   <li><b>Omnitrix conflict</b> – the player wears the Omnitrix.
 *   <li><b>Already Evmetec</b> – the player already has the power.
 * </ul>
 */
public class DnaMutationItem extends Item {

    /** The superpower granted by using this item. */
    public static final ResourceLocation POWER = new ResourceLocation("evmetec", "evmetec");

    /**
     * Dust particle with colour components 0.45, 1.0, 0.25 and size 1.2, built once and used by
     * every successful use.
     */
    private static final DustParticleOptions GREEN =
            new DustParticleOptions(new Vector3f(0.45F, 1.0F, 0.25F), 1.2F);

    public DnaMutationItem() {
        // DnaSequencerItem passes 16 and Rarity.RARE to the same two calls, where this item passes
        // 1 and Rarity.EPIC.
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    /**
     * Every refusal or failure returns the untouched stack through m_19100_, and only a completed
     * grant reaches m_19096_.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel server) {
            // Conflict: already an Evmetec.
            if (SuperpowerUtil.hasSuperpower(player, POWER)) {
                // This test comes before the Omnitrix one. A player who both has POWER and wears
                // the Omnitrix sees only this gray message and hears no sound.
                player.m_5661_(Component.m_237115_("message.evmetec.mutation_already")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Conflict: wearing the Omnitrix.
            if (OmnitrixConflict.wearsOmnitrix(player)) {
                player.m_5661_(Component.m_237115_("message.evmetec.mutation_omnitrix")
                        .m_130940_(ChatFormatting.RED), true);
                // Of the two refusals, only this one plays a sound, with the float pair 0.8F,
                // 0.8F.
                server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12507_, SoundSource.PLAYERS, 0.8F, 0.8F);
                return InteractionResultHolder.m_19100_(stack);
            }

            // All clear - grant the power.
            try {
                // Catching Exception here stops a failed grant from escaping the handler.
                SuperpowerUtil.addSuperpower(player, POWER);
            } catch (Exception e) {
                EvmetecMod.LOGGER.warn("Couldn't give the Evmetec power", e);
                // This return comes before m_41774_, so a failed grant costs no item.
                return InteractionResultHolder.m_19100_(stack);
            }

            // The decrement is skipped whenever f_35937_ of m_150110_() is true, and in that case
            // the same stack can grant the power again to other players.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            player.m_21011_(hand, true);
            player.m_5661_(Component.m_237115_("message.evmetec.mutation_done")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD), true);
            // Two bursts of 60 particles follow: the green dust with 0.4, 0.8, 0.4, 0.02 at height
            // factor 0.55, then f_123809_ with the wider 0.5, 0.9, 0.5 and 1.0 at 0.6.
            server.m_8767_(GREEN, player.m_20185_(), player.m_20227_(0.55), player.m_20189_(),
                    60, 0.4, 0.8, 0.4, 0.02);
            server.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20227_(0.6),
                    player.m_20189_(), 60, 0.5, 0.9, 0.5, 1.0);
            // The first sound and its 1.0F, 0.6F pair also open DnaSequencerItem's success
            // effects, so only the second sound tells the two items apart.
            server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11769_, SoundSource.PLAYERS, 1.0F, 0.6F);
            server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12644_, SoundSource.PLAYERS, 0.6F, 1.4F);
            return InteractionResultHolder.m_19096_(stack);
        }
        // The client returns m_19092_ with true without consulting POWER or the Omnitrix, so every
        // outcome is decided on the server.
        return InteractionResultHolder.m_19092_(stack, true);
    }

    /**
     * Returns true for every stack, whatever its contents.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                                 TooltipFlag flag) {
        // Adds exactly one gray line from a fixed key, whether level is null or not and whatever
        // flag is.
        tooltip.add(Component.m_237115_("item.evmetec.dna_mutation.desc").m_130940_(ChatFormatting.GRAY));
    }
}
