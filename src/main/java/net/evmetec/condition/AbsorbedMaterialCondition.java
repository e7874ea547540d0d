/*
 * Gates a power on the list of blocks an entity has absorbed, taken from
 * EvmetecProperties.getBlocks. Serializer.make turns the "material" string into a stored key plus
 * an optional block predicate. "any" and "none" get no predicate, a string with a colon becomes an
 * exact registry-id match, and anything else must name an EvmetecMaterial tier or loading throws.
 * active() then applies the count floor and asks whether any absorbed block passes the predicate.
 */
package net.evmetec.condition;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.evmetec.material.EvmetecMaterial;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.context.DataContextType;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * "What is your arm coated in?" Matches by evmetec tier, by an exact block id,
 * just "any", or "none".
 */
public class AbsorbedMaterialCondition extends Condition {

    /**
     * Only read to recognise "none"; every other case is decided by matcher.
     */
    private final String material;
    /**
     * Null for "any" and "none", meaning no block filter; otherwise it is the test applied to each
     * absorbed block.
     */
    private final Predicate<Block> matcher;
    private final int minCount;

    public AbsorbedMaterialCondition(String material, Predicate<Block> matcher, int minCount) {
        this.material = material;
        this.matcher = matcher;
        this.minCount = minCount;
    }

    @Override
    public boolean active(DataContext context) {
        Entity entity = context.get(DataContextType.ENTITY);
        if (entity == null) return false;
        List<Block> blocks = EvmetecProperties.getBlocks(entity);
        // "none" ignores both minCount and the matcher and is true only for an empty list.
        if (this.material.equals("none")) return blocks.isEmpty();
        // A min_count of 0 or below is raised to 1, so every other material needs at least one
        // block. For example, min_count 3 with two blocks fails here before any matching is done.
        if (blocks.size() < Math.max(1, this.minCount)) return false;
        // minCount counts all absorbed blocks, not only matching ones. With min_count 2 and blocks
        // [dirt, oak_log], material minecraft:oak_log passes because two blocks are held and one
        // of them matches.
        return this.matcher == null || blocks.stream().anyMatch(this.matcher);
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ConditionSerializers.ABSORBED_MATERIAL.get();
    }

    public static class Serializer extends ConditionSerializer {

        public static final PalladiumProperty<String> MATERIAL = new StringProperty("material")
                .configurable("What to check for: any, none, a tier (dirt, sand, wood, glass, stone, copper, gold, iron, emerald, diamond, obsidian, netherite) or a block id like minecraft:oak_log");
        public static final PalladiumProperty<Integer> MIN_COUNT = new IntegerProperty("min_count")
                .configurable("Minimum number of fused materials");

        public Serializer() {
            this.withProperty(MATERIAL, "any");
            this.withProperty(MIN_COUNT, 1);
        }

        @Override
        public Condition make(JsonObject data) {
            // Lowercased before any branch, so the stored key, the id parse and the tier lookup
            // all see lowercase text.
            String key = this.getProperty(data, MATERIAL).toLowerCase();
            int minCount = this.getProperty(data, MIN_COUNT);
            if (key.equals("any") || key.equals("none")) {
                return new AbsorbedMaterialCondition(key, null, minCount);
            }
            // Any colon sends the value to id matching, so a tier lookup is never tried for a
            // string containing one.
            if (key.contains(":")) {
                ResourceLocation id = ResourceLocation.m_135820_(key);
                // A parse that yields null becomes a load error rather than a condition built
                // around a null id.
                if (id == null) throw new JsonParseException("Invalid block id '" + key + "'");
                // For each absorbed block, the id that the f_256975_ registry reports for it is
                // compared with the parsed id.
                return new AbsorbedMaterialCondition(key, block -> BuiltInRegistries.f_256975_.m_7981_(block).equals(id), minCount);
            }
            EvmetecMaterial tier = EvmetecMaterial.byKey(key);
            if (tier == null) throw new JsonParseException("Unknown evmetec material '" + key + "'");
            // Matching is by tier, not by block: any block whose tierOf result, taken from its
            // m_49966_() value, is the looked-up tier counts.
            return new AbsorbedMaterialCondition(key, block -> EvmetecMaterial.tierOf(block.m_49966_()) == tier, minCount);
        }

        @Override
        public String getDocumentationDescription() {
            return "Checks what an Evmetec is currently coated in.";
        }
    }
}
