package net.evmetec.form;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Keeps the selected hotbar slot empty while a form is active by moving its
 * item elsewhere, and gives back an item stashed in the player's hand stash.
 */
public class HandLock {

    public static void init() {
        // death: give back a stashed item
        LivingEntityEvents.DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                restore(player);
            }
            return EventResult.pass();
        });
    }

    /**
     * Per-tick enforcement.
     *
     * @param formActive whether a form is active
     */
    public static void tick(ServerPlayer player, boolean formActive) {
        restore(player);   // any stashed item goes back first
        if (!formActive) return;

        Inventory inventory = player.m_150109_();
        int selected = inventory.f_35977_;
        ItemStack held = inventory.m_8020_(selected);
        if (held.m_41619_()) return;   // empty hand is already a locked hand

        inventory.m_6836_(selected, ItemStack.f_41583_);
        int free = freeSlotExcept(inventory, selected);
        if (free >= 0) {
            inventory.m_6836_(free, held);
        } else {
            // no free slot: the item is dropped
            player.m_36176_(held, false);
        }
    }

    /** give back the stashed item, wherever it ended up */
    public static void restore(Player player) {
        CompoundTag stash = read(player);
        if (stash == null) return;
        EvmetecProperties.setHandStash(player, "");

        ItemStack item = ItemStack.m_41712_(stash.m_128469_("item"));
        int slot = stash.m_128451_("slot");
        Inventory inventory = player.m_150109_();
        if (item.m_41619_()) return;
        if (slot >= 0 && slot < inventory.f_35974_.size()
                && inventory.m_8020_(slot).m_41619_()) {
            inventory.m_6836_(slot, item);
        } else if (!inventory.m_36054_(item)) {
            player.m_36176_(item, false);   // inventory full: drop it
        }
    }

    private static CompoundTag read(Player player) {
        String raw = EvmetecProperties.getHandStash(player);
        if (raw == null || raw.isEmpty()) return null;
        try {
            return TagParser.m_129359_(raw);
        } catch (Exception e) {
            // corrupted stash must not brick the player: drop it, accept
            // the loss
            EvmetecProperties.setHandStash(player, "");
            return null;
        }
    }

    /** a slot for stashing: hotbar first, then the rest of the main inventory */
    private static int freeSlotExcept(Inventory inventory, int except) {
        for (int i = 0; i < Inventory.m_36059_(); i++) {
            if (i != except && inventory.f_35974_.get(i).m_41619_()) return i;
        }
        for (int i = Inventory.m_36059_(); i < inventory.f_35974_.size(); i++) {
            if (inventory.f_35974_.get(i).m_41619_()) return i;
        }
        return -1;
    }
}
