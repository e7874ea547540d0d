package net.evmetec.power;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.evmetec.alien.OmnitrixAbsorb;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.energy.EnergizedBlocks;
import net.evmetec.energy.EnergyAbsorption;
import net.evmetec.energy.FeCompat;
import net.evmetec.form.MatterForm;
import net.evmetec.form.WrenchForm;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.ItemMatter;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.DnaAbsorptionAbility;
import net.evmetec.power.ability.MatterAbsorptionAbility;

/** Shared logic for absorbing redstone/items from held items, blocks and entities. */
public class AbsorbInteractions {

    /**
     * Tries to absorb what's in hand: an Omnitrix in any absorb mode, redstone or
     * energy items in ENERGY mode, matter items in MATTER mode. The off hand only
     * counts while the main hand is empty.
     * Returns true if the event should be consumed.
     */
    public static boolean onUseItem(Player player, InteractionHand hand, boolean onBlock) {
        if (player.m_5833_() || !Osmosians.is(player) || EvmetecProperties.isAlien(player)) return false;

        // Omnitrix feeding first: it can be in either hand
        if (EvmetecProperties.getMode(player) != AbsorbMode.NONE) {
            ItemStack main = player.m_21205_();
            boolean isOmnitrix = hand == InteractionHand.MAIN_HAND
                    ? OmnitrixAbsorb.isOmnitrix(main)
                    : (main.m_41619_() && !onBlock
                        && OmnitrixAbsorb.isOmnitrix(player.m_21206_()));
            if (isOmnitrix) {
                if (player.m_9236_() instanceof ServerLevel level) {
                    OmnitrixAbsorb.absorb(level, player, hand);
                }
                return true;
            }
        }

        if (EvmetecProperties.getMode(player) == AbsorbMode.ENERGY) {
            return onUseRedstone(player, hand, onBlock);
        }

        if (EvmetecProperties.getMode(player) != AbsorbMode.MATTER) return false;
        ItemStack main = player.m_21205_();
        if (hand == InteractionHand.MAIN_HAND) {
            if (main.m_41619_() || ItemMatter.blockFor(main) == null) return false;
        } else {
            ItemStack off = player.m_21206_();
            if (!main.m_41619_() || off.m_41619_() || ItemMatter.blockFor(off) == null) return false;
            if (onBlock) return true; // consume right-click on blocks while holding matter in off hand
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            MatterAbsorptionAbility.absorbItem(level, player, hand);
        }
        return true;
    }

    /**
     * Wrench form interactions: right-click a block with an empty main hand while
     * the wrench form is active.
     */
    public static boolean onWrenchBlock(Player player, InteractionHand hand, BlockHitResult hit) {
        if (player.m_5833_() || !Osmosians.is(player) || EvmetecProperties.isAlien(player)) return false;
        if (EvmetecProperties.getForm(player) != MatterForm.WRENCH) return false;
        if (!player.m_21205_().m_41619_()) return false;
        if (!WrenchForm.available()) return false;
        if (hand == InteractionHand.MAIN_HAND && player.m_9236_() instanceof ServerLevel level) {
            WrenchForm.use(level, player, hand, hit);
        }
        return true;
    }

    /** True when right-clicking this block with an empty main hand should absorb its energy. */
    public static boolean onUseBlock(Player player, InteractionHand hand, BlockPos pos) {
        if (player.m_5833_() || !Osmosians.is(player) || EvmetecProperties.isAlien(player)) return false;
        if (EvmetecProperties.getMode(player) != AbsorbMode.ENERGY) return false;
        return player.m_21205_().m_41619_()
                && (EnergyAbsorption.energyOf(player.m_9236_().m_8055_(pos)) > 0
                    || EnergyAbsorption.looksPowered(player.m_9236_().m_8055_(pos))
                    // re-absorb drained redstone wire
                    || player.m_9236_().m_8055_(pos).m_60713_(EvmetecBlocks.DRAINED_REDSTONE_WIRE.get())
                    // a block recorded as permanently energized
                    || (player.m_9236_() instanceof ServerLevel absorbLevel
                        && EnergizedBlocks.findPermanent(absorbLevel, pos) != null));
    }

    public static boolean offHandOnly(Player player, InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND && player.m_21205_().m_41619_();
    }

    private static boolean isRedstone(ItemStack stack) {
        return stack.m_150930_(Items.f_42451_) || stack.m_150930_(Items.f_42153_)
                || FeCompat.itemHasEnergy.test(stack);
    }

    private static boolean onUseRedstone(Player player, InteractionHand hand, boolean onBlock) {
        ItemStack main = player.m_21205_();
        if (hand == InteractionHand.MAIN_HAND) {
            if (!isRedstone(main)) return false;
        } else {
            if (!main.m_41619_() || !isRedstone(player.m_21206_())) return false;
            if (onBlock) return true;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            EnergyAbsorption.absorbHeld(level, player, hand);
        }
        return true;
    }

    /**
     * True when this player right-clicking this entity should absorb instead of the
     * normal interaction: energy from a creeper in ENERGY mode, DNA from a mob or
     * player in DNA mode.
     */
    public static boolean onInteractEntity(Player player, Entity target, InteractionHand hand) {
        if (player.m_5833_() || !Osmosians.is(player) || EvmetecProperties.isAlien(player)) return false;
        if (target instanceof Creeper && EvmetecProperties.getMode(player) == AbsorbMode.ENERGY) {
            if (hand == InteractionHand.MAIN_HAND && player.m_9236_() instanceof ServerLevel level) {
                EnergyAbsorption.absorbFromEntity(level, player, target);
            }
            return true;
        }
        if (!(target instanceof Mob) && !(target instanceof Player)) return false;
        if (EvmetecProperties.getMode(player) != AbsorbMode.DNA) return false;
        if (hand == InteractionHand.MAIN_HAND && player.m_9236_() instanceof ServerLevel level) {
            DnaAbsorptionAbility.absorb(level, player, target);
        }
        return true;
    }
}
