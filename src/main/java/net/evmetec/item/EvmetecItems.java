/*
 * Queues the mod's items and one creative tab in two DeferredRegister instances under the
 * "evmetec" namespace. Static fields and blocks run in declaration order: DNA shards first, then
 * the block item, DNA_MUTATION, DNA_SEQUENCER, the advancement icons, and last the tab. Items are
 * created inside suppliers, so EvmetecBlocks and each item's constructor are touched only when a
 * supplier is called. init() passes both registers on through register().
 */
package net.evmetec.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.evmetec.alien.AlienForms;
import net.evmetec.block.EvmetecBlocks;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class EvmetecItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create("evmetec", Registries.f_256913_);

    /**
     * Holds only DNA_TAB.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create("evmetec", Registries.f_279569_);

    /** One DNA shard per alien, in {@link AlienForms#ALIENS} order (for the creative tab). */
    public static final List<RegistrySupplier<Item>> DNA_SHARDS = new ArrayList<>();

    static {
        // Each alien string yields the name "dna_shard_" plus that string. Each lambda captures
        // its own alien and builds a DnaShardItem for it only when called.
        for (String alien : AlienForms.ALIENS) {
            DNA_SHARDS.add(ITEMS.register("dna_shard_" + alien, () -> new DnaShardItem(alien)));
        }
    }

    // Blocks
    public static final RegistrySupplier<Item> DRAINED_REDSTONE_BLOCK = ITEMS.register(
            "drained_redstone_block",
            () -> new BlockItem(EvmetecBlocks.DRAINED_REDSTONE_BLOCK.get(), new Item.Properties()));

    // Items
    public static final RegistrySupplier<Item> DNA_MUTATION = ITEMS.register("dna_mutation", DnaMutationItem::new);
    public static final RegistrySupplier<Item> DNA_SEQUENCER = ITEMS.register("dna_sequencer", DnaSequencerItem::new);

    // Icon items used by advancements.
    public static final List<RegistrySupplier<Item>> ADVANCEMENT_ICONS = new ArrayList<>();

    static {
        // Eight fixed names become registry names such as "icon_kevin_11", each a plain Item with
        // m_41487_(1). None of them appears in the creative tab.
        for (String icon : new String[]{"energy", "dna", "matter", "block_powers", "kevin_11",
                "mutant", "omnitrix", "mob_mutant"}) {
            ADVANCEMENT_ICONS.add(ITEMS.register("icon_" + icon,
                    () -> new Item(new Item.Properties().m_41487_(1))));
        }
    }

    /**
     * The tab's icon is built from DNA_MUTATION through a supplier. Its contents list mutation,
     * sequencer, every shard in ALIENS order, then the block item.
     */
    public static final RegistrySupplier<CreativeModeTab> DNA_TAB = TABS.register(
            "dna_shards",
            () -> CreativeModeTab.m_257815_(CreativeModeTab.Row.TOP, 0)
                    .m_257941_(Component.m_237115_("itemGroup.evmetec.dna_shards"))
                    .m_257737_(() -> new ItemStack(DNA_MUTATION.get()))
                    .m_257501_((params, output) -> {
                        output.m_246326_(DNA_MUTATION.get());
                        output.m_246326_(DNA_SEQUENCER.get());
                        for (RegistrySupplier<Item> shard : DNA_SHARDS) {
                            output.m_246326_(shard.get());
                        }
                        output.m_246326_(DRAINED_REDSTONE_BLOCK.get());
                    })
                    .m_257652_());

    /**
     * ITEMS goes before TABS, and the tab's suppliers call get() on the item suppliers.
     */
    public static void init() {
        ITEMS.register();
        TABS.register();
    }
}
