/*
 * Lists the special behaviors a material can carry, each bound to a block tag named
 * evmetec:traits/<key>. A block has a trait when its default state is in that tag, so trait
 * membership comes from tag data rather than from code. The set of traits for a list of blocks, or
 * for an entity's blocks, is the union over all of them.
 */
package net.evmetec.material;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

public enum MatterTrait {
    BOUNCY("bouncy"), SOFT("soft"), FIERY("fiery"), FIREPROOF("fireproof"), FREEZING("freezing"),
    STICKY("sticky"), THORNY("thorny"), EXPLOSIVE("explosive"), BLASTPROOF("blastproof"),
    REFLECTIVE("reflective"), GLOWING("glowing"), AQUATIC("aquatic"), CHARGED("charged"),
    FROSTY("frosty"), SOULBOUND("soulbound"), GOLDEN("golden"), MASKED("masked"),
    CONDUCTIVE("conductive"), MAGNETIC("magnetic"), PROSPEROUS("prosperous"), SNOWSHOD("snowshod");

    private final String key;
    private final TagKey<Block> tag;

    MatterTrait(String key) {
        this.key = key;
        // BOUNCY, for example, gets the tag evmetec:traits/bouncy; the key doubles as the tag path
        // suffix.
        this.tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("evmetec", "traits/" + key));
    }

    public String getKey() {
        return this.key;
    }

    /** The traits present in any of the given component materials. */
    public static Set<MatterTrait> of(List<Block> blocks) {
        // An EnumSet drops duplicates from several blocks and iterates in declaration order; an
        // empty list gives an empty set.
        Set<MatterTrait> traits = EnumSet.noneOf(MatterTrait.class);
        for (Block block : blocks) {
            for (MatterTrait trait : values()) {
                // Only each block's default state is tested against each trait's tag.
                if (block.m_49966_().m_204336_(trait.tag)) traits.add(trait);
            }
        }
        return traits;
    }

    /** The traits present anywhere in an entity's body. */
    public static Set<MatterTrait> of(Entity entity) {
        // The entity's component blocks come from EvmetecProperties.getBlocks and are then handled
        // exactly like a block list.
        return of(EvmetecProperties.getBlocks(entity));
    }
}
