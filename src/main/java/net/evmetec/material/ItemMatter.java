/*
 * Works out which "material" block stands for an item stack or a block, so that other code can
 * treat gear and items as made of a block. blockFor tries a fixed chain of checks and the first
 * match wins. The chain runs through the alienevo galvan ids, a few single items, block items, the
 * MATERIALS table, leather, tool tiers, armor materials, forge/c tags and finally a guess from the
 * registry name. materialOf applies the same override, plant, full-block and name rules to blocks.
 * fromName shares one static index of blocks by path, built on its first call; fromTags,
 * firstInTag and fromName all accept only blocks that isFullBlock approves.
 */
package net.evmetec.material;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.evmetec.block.EvmetecBlocks;

import org.jetbrains.annotations.Nullable;

public class ItemMatter {
    /**
     * Consulted only for items that are not BlockItems, because the BlockItem branch always
     * returns first; entries here also win over the tier and armor rules further down.
     */
    private static final Map<Item, Block> MATERIALS = Map.ofEntries(
            Map.entry(Items.f_42416_, Blocks.f_50075_),
            Map.entry(Items.f_42749_, Blocks.f_50075_),
            Map.entry(Items.f_151050_, Blocks.f_152598_),
            Map.entry(Items.f_42417_, Blocks.f_50074_),
            Map.entry(Items.f_42587_, Blocks.f_50074_),
            Map.entry(Items.f_151053_, Blocks.f_152600_),
            Map.entry(Items.f_151052_, Blocks.f_152504_),
            Map.entry(Items.f_151051_, Blocks.f_152599_),
            Map.entry(Items.f_42415_, Blocks.f_50090_),
            Map.entry(Items.f_42616_, Blocks.f_50268_),
            Map.entry(Items.f_42418_, Blocks.f_50721_),
            Map.entry(Items.f_42419_, Blocks.f_50722_),
            Map.entry(Items.f_42413_, Blocks.f_50353_),
            Map.entry(Items.f_42414_, Blocks.f_50353_),
            Map.entry(Items.f_42451_, Blocks.f_50330_),
            Map.entry(Items.f_42534_, Blocks.f_50060_),
            Map.entry(Items.f_151049_, Blocks.f_152490_),
            Map.entry(Items.f_42692_, Blocks.f_50333_),
            Map.entry(Items.f_42525_, Blocks.f_50141_),
            Map.entry(Items.f_42695_, Blocks.f_50377_),
            Map.entry(Items.f_42518_, Blocks.f_50374_),
            Map.entry(Items.f_42542_, Blocks.f_50450_),
            Map.entry(Items.f_42784_, Blocks.f_50720_),
            Map.entry(Items.f_42500_, Blocks.f_50453_),
            Map.entry(Items.f_42460_, Blocks.f_50076_),
            Map.entry(Items.f_42691_, Blocks.f_50197_),
            Map.entry(Items.f_42461_, Blocks.f_50129_),
            Map.entry(Items.f_42452_, Blocks.f_50127_),
            Map.entry(Items.f_42484_, Blocks.f_49994_),
            Map.entry(Items.f_42398_, Blocks.f_50705_),
            Map.entry(Items.f_42401_, Blocks.f_50041_),
            Map.entry(Items.f_41999_, Blocks.f_50080_),
            Map.entry(Items.f_220224_, Blocks.f_220855_),
            Map.entry(Items.f_42576_, Blocks.f_50577_)
    );

    // explicit material overrides for some blocks
    private static final Map<Block, Block> BLOCK_MATERIALS = Map.ofEntries(
            Map.entry(Blocks.f_152587_, Blocks.f_152504_),
            Map.entry(Blocks.f_50624_, Blocks.f_50078_),
            Map.entry(Blocks.f_50155_, Blocks.f_50705_),
            Map.entry(Blocks.f_152495_, Blocks.f_152490_),
            Map.entry(Blocks.f_152494_, Blocks.f_152490_),
            Map.entry(Blocks.f_152493_, Blocks.f_152490_),
            Map.entry(Blocks.f_152492_, Blocks.f_152490_)
    );

    // items that cover like a full block
    private static final Set<Item> WHOLE = Set.of(
            Items.f_151049_,
            Items.f_151083_, Items.f_151084_, Items.f_151085_,
            Items.f_151086_);

    /**
     * Only the stack's item is looked at; count and other stack data do not matter.
     */
    public static boolean coversLikeBlock(ItemStack stack) {
        return WHOLE.contains(stack.m_41720_());
    }

    /**
     * True only for the "alienevo" namespace combined with one of the eight listed paths; a null
     * id is false.
     */
    private static boolean isGalvan(@Nullable ResourceLocation id) {
        if (id == null || !id.m_135827_().equals("alienevo")) return false;
        String path = id.m_135815_();
        return path.equals("galvan_metal") || path.equals("galvan_scrap") || path.equals("galvan_pod")
                || path.equals("galvan_pickaxe") || path.equals("galvan_sword") || path.equals("galvan_axe")
                || path.equals("galvan_shovel") || path.equals("galvan_hoe");
    }

    /**
     * Returns null only for a non-block item that no step matches, including a failed name guess;
     * the BlockItem branch never returns null.
     */
    @Nullable
    public static Block blockFor(ItemStack stack) {
        Item item = stack.m_41720_();
        // The id is looked up once and reused by the galvan test and by both name guesses.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (isGalvan(id)) return EvmetecBlocks.GALVAN_MATTER.get();
        if (item == Items.f_42026_) return EvmetecBlocks.CHAINMAIL_MATTER.get();
        if (item == Items.f_42517_ || item == Items.f_42614_ || item == Items.f_42615_ || item == Items.f_42690_ || item == Items.f_42750_)
            return Blocks.f_50078_;

        if (item instanceof BlockItem blockItem) {
            Block block = blockItem.m_40614_();
            // Overrides are checked before the plant and full-block tests, so an override wins
            // even for a full block.
            if (BLOCK_MATERIALS.containsKey(block)) return BLOCK_MATERIALS.get(block);
            // plants stand for themselves
            if (block instanceof BushBlock) return block;
            // full blocks are their own material; anything else guesses its material from the name
            if (isFullBlock(block)) return block;
            // A non-full block whose name yields no full material block stands for itself.
            Block material = fromName(id);
            return material != null ? material : block;
        }

        // Reached only by items that are not BlockItems.
        Block block = MATERIALS.get(item);
        if (block != null) return block;

        // Because && binds tighter than ||, this matches the single item or any ArmorItem of
        // LEATHER material; it runs before the armor chain so leather armor never reaches it.
        if (item == Items.f_42454_ || item instanceof ArmorItem leatherArmor && leatherArmor.m_40401_() == ArmorMaterials.LEATHER) {
            return EvmetecBlocks.LEATHER_MATTER.get();
        }

        // Tiers not listed here fall through to the armor, tag and name steps.
        if (item instanceof TieredItem tiered) {
            if (tiered.m_43314_() == Tiers.WOOD) return Blocks.f_50705_;
            if (tiered.m_43314_() == Tiers.STONE) return Blocks.f_50652_;
            if (tiered.m_43314_() == Tiers.IRON) return Blocks.f_50075_;
            if (tiered.m_43314_() == Tiers.GOLD) return Blocks.f_50074_;
            if (tiered.m_43314_() == Tiers.DIAMOND) return Blocks.f_50090_;
            if (tiered.m_43314_() == Tiers.NETHERITE) return Blocks.f_50721_;
        }

        // Armor materials not listed, including LEATHER (already handled), fall through to tags
        // and name.
        if (item instanceof ArmorItem armor) {
            if (armor.m_40401_() == ArmorMaterials.CHAIN) return EvmetecBlocks.CHAINMAIL_MATTER.get();
            if (armor.m_40401_() == ArmorMaterials.IRON) return Blocks.f_50075_;
            if (armor.m_40401_() == ArmorMaterials.GOLD) return Blocks.f_50074_;
            if (armor.m_40401_() == ArmorMaterials.DIAMOND) return Blocks.f_50090_;
            if (armor.m_40401_() == ArmorMaterials.NETHERITE) return Blocks.f_50721_;
        }

        // Tags come before the name guess, so a forge or c material tag beats a block that merely
        // shares the item's name prefix.
        Block tagged = fromTags(stack);
        if (tagged != null) return tagged;

        // fall back to a block named after the item's material (e.g. "adamantite_sword" -> adamantite)
        return fromName(id);
    }

    /** The material block of any block: itself if full or a plant, else its material from the name. */
    public static Block materialOf(Block block) {
        // Never returns null: every path ends in a material block or the block itself.
        if (block == Blocks.f_50184_) return EvmetecBlocks.CHAINMAIL_MATTER.get();
        if (isGalvan(BuiltInRegistries.f_256975_.m_7981_(block))) return EvmetecBlocks.GALVAN_MATTER.get();
        if (BLOCK_MATERIALS.containsKey(block)) return BLOCK_MATERIALS.get(block);
        // Plants and full blocks are their own material; only other shapes go through the name
        // guess.
        if (!isFullBlock(block) && !(block instanceof BushBlock)) {
            Block material = fromName(BuiltInRegistries.f_256975_.m_7981_(block));
            return material != null ? material : block;
        }
        return block;
    }

    // tag folders whose material maps to a storage block
    private static final String[] FORGE_FORMS = {"ingots", "gems", "nuggets", "dusts", "raw_materials", "plates", "gears", "rods"};

    // lazily built index of all blocks by id path
    private static Map<String, Block> byPath;

    /**
     * Example: tag forge:ingots/tin gives material "tin" and tries forge:storage_blocks/tin,
     * c:tin_blocks, c:storage_blocks/tin; c:raw_materials/tin tries forge:storage_blocks/raw_tin
     * and c:raw_tin_blocks. The first full block found wins.
     */
    @Nullable
    private static Block fromTags(ItemStack stack) {
        // Any exception while reading or resolving tags makes this return null instead of breaking
        // blockFor.
        try {
            for (TagKey<Item> tag : stack.m_204131_().toList()) {
                String ns = tag.f_203868_().m_135827_(), path = tag.f_203868_().m_135815_();
                // Only the forge and c namespaces name storage-block conventions; other tags are
                // skipped.
                if (!ns.equals("forge") && !ns.equals("c")) continue;
                for (String form : FORGE_FORMS) {
                    if (!path.startsWith(form + "/")) continue;
                    // The material is whatever follows "form/", so ingots/tin yields "tin" and a
                    // nested path keeps its slashes.
                    String material = path.substring(form.length() + 1);
                    String[] blockTags = form.equals("raw_materials")
                            ? new String[]{"forge:storage_blocks/raw_" + material, "c:raw_" + material + "_blocks"}
                            : new String[]{"forge:storage_blocks/" + material, "c:" + material + "_blocks", "c:storage_blocks/" + material};
                    for (String blockTag : blockTags) {
                        Block block = firstInTag(new ResourceLocation(blockTag));
                        if (block != null) return block;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Walks the block tag in registry iteration order and returns the first entry that is a full
     * block other than Blocks.f_50016_, or null when none qualifies or the tag is empty.
     */
    @Nullable
    private static Block firstInTag(ResourceLocation tag) {
        TagKey<Block> key = TagKey.m_203882_(Registries.f_256747_, tag);
        for (Holder<Block> holder : BuiltInRegistries.f_256975_.m_206058_(key)) {
            Block block = holder.m_203334_();
            if (block != Blocks.f_50016_ && isFullBlock(block)) return block;
        }
        return null;
    }

    /**
     * The full path is never tried, because j starts at length - 1, and a single-word path skips
     * the loop and returns null. For "ruby_sword" only "ruby" is tried: ruby_block, block_of_ruby,
     * ruby_planks, rubys, ruby, ruby_wool, ruby_concrete, ruby_terracotta. Each candidate is tried
     * in the id's namespace, then minecraft, then any namespace through byPath.
     */
    @Nullable
    private static Block fromName(ResourceLocation id) {
        // an id is <material>_<extra words...>: chop words from the end (diamond_imperial_ingot ->
        // diamond_imperial -> diamond) and pick the form that exists
        if (byPath == null) {
            // The index is a snapshot taken on the first call; blocks registered later are not in
            // it. putIfAbsent keeps the first block in registry order when several namespaces
            // share a path.
            Map<String, Block> index = new HashMap<>();
            for (Block block : BuiltInRegistries.f_256975_)
                index.putIfAbsent(BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), block);
            // The map is published only once it is complete, so a non-null byPath is always fully
            // populated.
            byPath = index;
        }
        String[] words = id.m_135815_().split("_");
        for (int j = words.length - 1; j >= 1; j--) {
            String material = String.join("_", Arrays.copyOfRange(words, 0, j));
            String[] candidates = {material + "_block", "block_of_" + material, material + "_planks",
                    material + "s", material, material + "_wool", material + "_concrete", material + "_terracotta"};
            for (String candidate : candidates) {
                for (String ns : new String[]{id.m_135827_(), "minecraft"}) {
                    Block block = BuiltInRegistries.f_256975_.m_6612_(new ResourceLocation(ns, candidate)).orElse(null);
                    if (block != null && block != Blocks.f_50016_ && isFullBlock(block)) return block;
                }
                // This cross-namespace lookup catches a material block that lives in a third
                // namespace.
                Block any = byPath.get(candidate);
                if (any != null && any != Blocks.f_50016_ && isFullBlock(any)) return any;
            }
        }
        return null;
    }

    private static boolean isFullBlock(Block block) {
        try {
            // Only the default state is tested, against an empty getter at BlockPos.f_121853_; any
            // exception counts as not full.
            return block.m_49966_().m_60838_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
        } catch (Exception e) {
            return false;
        }
    }
}
