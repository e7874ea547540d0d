/*
 * Declares the blocks of the evmetec namespace in one DeferredRegister and exposes each one as a
 * RegistrySupplier field. Each entry pairs a registry name with a lambda that builds the block
 * from Properties, copied with m_60926_ from a Blocks entry and then given a MapColor through
 * m_284180_. The register only runs these lambdas itself, so init has to be called during setup
 * before any field's block is used.
 */
package net.evmetec.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class EvmetecBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create("evmetec", Registries.f_256747_);

    /**
     * The wire uses DrainedRedstoneWireBlock, so it keeps the parent wire code while its two
     * overridden methods return 0; the solid block is a plain Block.
     */
    public static final RegistrySupplier<Block> DRAINED_REDSTONE_BLOCK = BLOCKS.register("drained_redstone_block", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50330_).m_284180_(MapColor.f_283818_)));
    public static final RegistrySupplier<Block> DRAINED_REDSTONE_WIRE = BLOCKS.register("drained_redstone_wire", () -> new DrainedRedstoneWireBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50088_).m_284180_(MapColor.f_283818_)));

    /**
     * The three matter blocks are plain Block instances that differ only in the Blocks entry they
     * copy and in their MapColor.
     */
    public static final RegistrySupplier<Block> LEATHER_MATTER = BLOCKS.register("leather_matter", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_).m_284180_(MapColor.f_283748_)));
    public static final RegistrySupplier<Block> GALVAN_MATTER = BLOCKS.register("galvan_matter", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_284180_(MapColor.f_283818_)));
    public static final RegistrySupplier<Block> CHAINMAIL_MATTER = BLOCKS.register("chainmail_matter", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50184_).m_284180_(MapColor.f_283906_)));

    public static void init() {
        // Hands all five entries declared above to the registry in one call.
        BLOCKS.register();
    }
}
