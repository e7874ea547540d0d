package net.evmetec.form;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.evmetec.EvmetecMod;
import net.threetag.palladiumcore.util.Platform;

/**
 * Lets the wrench hand work blocks through Create's own wrench item, when Create is
 * loaded, so the wrench's behaviour on each block is reused as-is.
 */
public class WrenchForm {

    private static final ResourceLocation CREATE_WRENCH = new ResourceLocation("create", "wrench");

    private static Boolean available;

    public static boolean available() {
        return available == null ? (available = Platform.isModLoaded("create")) : available;
    }

    /** Tries to work the block with the wrench as if the player right-clicked with it;
     *  false if Create isn't loaded or the wrench did nothing. */
    public static boolean use(ServerLevel level, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!available()) {
            return false;
        }
        Item wrench = BuiltInRegistries.f_257033_.m_7745_(CREATE_WRENCH);
        if (wrench == Items.f_41852_) {
            return false;
        }
        try {
            ItemStack stack = new ItemStack(wrench);
            UseOnContext context = new UseOnContext(level, player, hand, stack, hit) {};
            InteractionResult result = wrench.m_6225_(context);
            if (result.m_19077_()) {
                player.m_21011_(hand, true);
            }
            return result.m_19077_();
        } catch (Throwable e) {
            EvmetecMod.LOGGER.warn("The wrench hand couldn't use Create's wrench", e);
            return false;
        }
    }
}
