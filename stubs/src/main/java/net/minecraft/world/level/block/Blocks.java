// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

/**
 * Most entries are plain Block objects carrying only hardness, blast resistance and a few flags;
 * in the game many of them, such as cactus, magma, snow, slime and tnt, have their own classes and
 * behaviour.
 */
public class Blocks {
    public static final Block f_50016_ = reg("air", new Block(p(0, 0).noCollision().replaceable()));
    public static final Block f_50069_ = reg("stone", new Block(p(1.5F, 6).tool()));
    public static final Block f_50493_ = reg("dirt", new Block(p(0.5F, 0.5F)));
    public static final Block f_50546_ = reg("coarse_dirt", new Block(p(0.5F, 0.5F)));
    public static final Block f_50652_ = reg("cobblestone", new Block(p(2, 6).tool()));
    public static final Block f_50705_ = reg("oak_planks", new Block(p(2, 3)));
    public static final Block f_50752_ = reg("bedrock", new Block(p(-1, 3600000)));
    public static final Block f_49990_ = reg("water", new LiquidBlock(Fluids.f_76193_, p(100, 100).noCollision().replaceable()));
    public static final Block f_49994_ = reg("gravel", new Block(p(0.6F, 0.6F)));
    public static final Block f_50041_ = reg("white_wool", new Block(p(0.8F, 0.8F)));
    public static final Block f_50050_ = reg("oak_leaves", new Block(p(0.2F, 0.2F)));
    public static final Block f_50053_ = reg("jungle_leaves", new Block(p(0.2F, 0.2F)));
    public static final Block f_50054_ = reg("acacia_leaves", new Block(p(0.2F, 0.2F)));
    public static final Block f_50055_ = reg("dark_oak_leaves", new Block(p(0.2F, 0.2F)));
    public static final Block f_50060_ = reg("lapis_block", new Block(p(3, 3).tool()));
    public static final Block f_50074_ = reg("gold_block", new Block(p(3, 6).tool()));
    public static final Block f_50075_ = reg("iron_block", new Block(p(5, 6).tool()));
    public static final Block f_50076_ = reg("bricks", new Block(p(2, 6).tool()));
    public static final Block f_50078_ = reg("bookshelf", new Block(p(1.5F, 1.5F)));
    public static final Block f_50080_ = reg("obsidian", new Block(p(50, 1200).tool()));
    public static final Block f_50083_ = reg("fire", new BaseFireBlock(p(0, 0).noCollision().replaceable().light(15)));
    public static final Block f_50088_ = reg("redstone_wire", new RedStoneWireBlock(p(0, 0).noCollision().signalSource()));
    public static final Block f_50090_ = reg("diamond_block", new Block(p(5, 6).tool()));
    public static final Block f_50155_ = reg("ladder", new Block(p(0.4F, 0.4F).partial()));
    /**
     * Always replaceable here; in the game a snow layer can only be replaced while it is a single
     * layer.
     */
    public static final Block f_50125_ = reg("snow", new Block(p(0.1F, 0.1F).partial().replaceable()));
    public static final Block f_50127_ = reg("snow_block", new Block(p(0.2F, 0.2F)));
    public static final Block f_50129_ = reg("clay", new Block(p(0.6F, 0.6F)));
    public static final Block f_50141_ = reg("glowstone", new Block(p(0.3F, 0.3F).light(15)));
    public static final Block f_50180_ = reg("brown_mushroom_block", new Block(p(0.2F, 0.2F)));
    public static final Block f_50184_ = reg("chain", new Block(p(5, 6).partial()));
    public static final Block f_50197_ = reg("nether_bricks", new Block(p(2, 6).tool()));
    public static final Block f_50268_ = reg("emerald_block", new Block(p(5, 6).tool()));
    public static final Block f_50330_ = reg("redstone_block", new Block(p(5, 6).tool().signalSource()));
    public static final Block f_50333_ = reg("quartz_block", new Block(p(0.8F, 0.8F).tool()));
    public static final Block f_50353_ = reg("coal_block", new Block(p(5, 6).tool()));
    /**
     * A plain block, with none of the bouncing or piston stickiness of the game's slime block.
     */
    public static final Block f_50374_ = reg("slime_block", new Block(p(0, 0)));
    public static final Block f_50377_ = reg("prismarine", new Block(p(1.5F, 6).tool()));
    public static final Block f_50408_ = reg("petrified_oak_slab", new Block(p(2, 6).partial()));
    /**
     * Plain block here, so it never hurts entities standing on it as the game's magma block does.
     */
    public static final Block f_50450_ = reg("magma_block", new Block(p(0.5F, 0.5F).light(3)));
    public static final Block f_50453_ = reg("bone_block", new Block(p(2, 2)));
    public static final Block f_50577_ = reg("dried_kelp_block", new Block(p(0.5F, 2.5F)));
    public static final Block f_50624_ = reg("lectern", new Block(p(2.5F, 2.5F).partial()));
    public static final Block f_50720_ = reg("honeycomb_block", new Block(p(0.6F, 0.6F)));
    public static final Block f_50721_ = reg("netherite_block", new Block(p(50, 1200).tool()));
    public static final Block f_50722_ = reg("ancient_debris", new Block(p(30, 1200).tool()));
    public static final Block f_152480_ = reg("light", new LightBlock(p(-1, 3600000.8F).noCollision().replaceable()));
    public static final Block f_152490_ = reg("amethyst_block", new Block(p(1.5F, 1.5F).tool()));
    public static final Block f_152492_ = reg("amethyst_cluster", new Block(p(1.5F, 1.5F).partial().light(5)));
    public static final Block f_152493_ = reg("large_amethyst_bud", new Block(p(1.5F, 1.5F).partial().light(4)));
    public static final Block f_152494_ = reg("medium_amethyst_bud", new Block(p(1.5F, 1.5F).partial().light(2)));
    public static final Block f_152495_ = reg("small_amethyst_bud", new Block(p(1.5F, 1.5F).partial().light(1)));
    public static final Block f_152504_ = reg("copper_block", new Block(p(3, 6).tool()));
    public static final Block f_152543_ = reg("moss_carpet", new Block(p(0.1F, 0.1F).partial()));
    public static final Block f_152544_ = reg("moss_block", new Block(p(0.1F, 0.1F)));
    public static final Block f_152549_ = reg("rooted_dirt", new Block(p(0.5F, 0.5F)));
    public static final Block f_152587_ = reg("lightning_rod", new Block(p(3, 6).partial()));
    public static final Block f_152598_ = reg("raw_iron_block", new Block(p(5, 6).tool()));
    public static final Block f_152599_ = reg("raw_copper_block", new Block(p(5, 6).tool()));
    public static final Block f_152600_ = reg("raw_gold_block", new Block(p(5, 6).tool()));
    public static final Block f_50058_ = reg("glass", new Block(p(0.3F, 0.3F)));
    /**
     * Plain block here; the game's cactus hurts entities that touch it.
     */
    public static final Block f_50128_ = reg("cactus", new Block(p(0.4F, 0.4F).partial()));
    public static final Block f_50354_ = reg("packed_ice", new Block(p(0.5F, 0.5F)));
    public static final Block f_220834_ = reg("muddy_mangrove_roots", new Block(p(0.7F, 0.7F)));
    public static final Block f_220838_ = reg("mangrove_leaves", new Block(p(0.2F, 0.2F)));
    public static final Block f_220855_ = reg("sculk", new Block(p(0.2F, 0.2F)));
    public static final Block f_220864_ = reg("mud", new Block(p(0.5F, 0.5F)));

    static { // redstone the energy jobs drain and power, by vanilla id
        reg("redstone_torch", new RedstoneTorchBlock(p(0, 0).noCollision().signalSource().light(7)));
        reg("redstone_lamp", new RedstoneLampBlock(p(0.3F, 0.3F)));
        reg("lever", new LeverBlock(p(0.5F, 0.5F).noCollision()));
    }
    static { reg("carved_pumpkin", new Block(p(1, 1))); } // the masked trait's block
    static { reg("tnt", new Block(p(0, 0))); } // the explosive trait's block
    static { // what the vanilla soul_speed_blocks, nylium, dirt and base_stone_nether tags hold
        reg("soul_sand", new Block(p(0.5F, 0.5F)));
        reg("soul_soil", new Block(p(0.5F, 0.5F)));
        reg("crimson_nylium", new Block(p(0.4F, 0.4F).tool()));
        reg("warped_nylium", new Block(p(0.4F, 0.4F).tool()));
        reg("grass_block", new Block(p(0.6F, 0.6F)));
        reg("netherrack", new Block(p(0.4F, 0.4F).tool()));
    }

    private static Props p(float destroyTime, float explosionResistance) { Props p = new Props(); p.destroyTime = destroyTime; p.explosionResistance = explosionResistance; return p; }
    private static Block reg(String id, Block block) { return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", id), block); }

    private static class Props extends BlockBehaviour.Properties {
        Props noCollision() { hasCollision = false; return this; }
        Props partial() { fullBlock = false; return this; }
        Props replaceable() { replaceable = true; return this; }
        Props signalSource() { signalSource = true; return this; }
        Props light(int level) { lightEmission = level; return this; }
        Props tool() { requiresTool = true; return this; }
    }
}
