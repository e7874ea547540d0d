package net.evmetec.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.threetag.palladiumcore.event.LivingEntityEvents;

/**
 * Tracks items belonging to absorbed body parts so they can be given back.
 * Entries are keyed by part index ("u" suffix for upper parts) and kept in
 * EvmetecProperties as an NBT string.
 */
public class AbsorbedItems {

    public static void init() {
        // Return items of parts that no longer hold the block they were stored with
        LivingEntityEvents.TICK.register((entity -> {
            if (entity instanceof ServerPlayer player && !EvmetecProperties.getAbsorbedItems(player).isEmpty()) {
                returnLost(player);
            }
        }));
    }

    /** Stores the item that belonged to the part before it's replaced. */
    public static void store(Player player, int index, Block block, ItemStack stack) {
        CompoundTag all = read(player);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("block", BuiltInRegistries.f_256975_.m_7981_(block).toString());
        entry.m_128365_("item", stack.m_41739_(new CompoundTag()));
        all.m_128365_(String.valueOf(index), entry);
        write(player, all);
    }

    /** Stores the item linked to an upper ("u" suffix) body part being replaced. */
    public static void storeUpper(Player player, int index, Block block, ItemStack stack) {
        CompoundTag all = read(player);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("block", BuiltInRegistries.f_256975_.m_7981_(block).toString());
        entry.m_128365_("item", stack.m_41739_(new CompoundTag()));
        all.m_128365_(index + "u", entry);
        write(player, all);
    }

    /** Moves a part's stored item to its upper slot, giving back any item already there. */
    public static void moveToUpper(Player player, int index) {
        CompoundTag all = read(player);
        String key = String.valueOf(index);
        if (!all.m_128441_(key)) return;
        if (all.m_128441_(index + "u")) {
            give(player, ItemStack.m_41712_(all.m_128469_(index + "u").m_128469_("item")));
        }
        all.m_128365_(index + "u", all.m_128469_(key));
        all.m_128473_(key);
        write(player, all);
    }

    /** Gives back the item stored for a part's upper slot and forgets it. */
    public static void giveBackUpper(Player player, int index) {
        CompoundTag all = read(player);
        String key = index + "u";
        if (!all.m_128441_(key)) return;
        give(player, ItemStack.m_41712_(all.m_128469_(key).m_128469_("item")));
        all.m_128473_(key);
        write(player, all);
    }

    /** Forgets the stored items of a part without giving them back. */
    public static void consume(Player player, int index) {
        CompoundTag all = read(player);
        boolean changed = all.m_128441_(String.valueOf(index)) || all.m_128441_(index + "u");
        all.m_128473_(String.valueOf(index));
        all.m_128473_(index + "u");
        if (changed) write(player, all);
    }

    /** Gives back the stored item for a released part and forgets it. */
    public static void giveBack(Player player, int index) {
        CompoundTag all = read(player);
        String key = String.valueOf(index);
        if (!all.m_128441_(key)) return;
        give(player, ItemStack.m_41712_(all.m_128469_(key).m_128469_("item")));
        all.m_128473_(key);
        write(player, all);
    }

    public static void returnLost(Player player) {
        CompoundTag all = read(player);
        Block[] parts = EvmetecProperties.getParts(player);
        Block[] upper = EvmetecProperties.getUpperParts(player);
        boolean changed = false;
        for (String key : all.m_128431_().toArray(new String[0])) {
            CompoundTag entry = all.m_128469_(key);
            Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(entry.m_128461_("block")));
            boolean isUpper = key.endsWith("u");
            int index;
            try {
                index = Integer.parseInt(isUpper ? key.substring(0, key.length() - 1) : key);
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || index >= parts.length || (isUpper ? upper[index] : parts[index]) != block) {
                give(player, ItemStack.m_41712_(entry.m_128469_("item")));
                all.m_128473_(key);
                changed = true;
            }
        }
        if (changed) write(player, all);
    }

    private static void give(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static CompoundTag read(Player player) {
        String data = EvmetecProperties.getAbsorbedItems(player);
        if (!data.isEmpty()) {
            try {
                return TagParser.m_129359_(data);
            } catch (Exception ignored) {
            }
        }
        return new CompoundTag();
    }

    private static void write(Player player, CompoundTag all) {
        EvmetecProperties.setAbsorbedItems(player, all.m_128456_() ? "" : all.toString());
    }
}
