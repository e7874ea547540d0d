/*
 * Loads the mod once through the shared test game, then checks that its items, blocks, entity,
 * abilities, conditions, player property and client hooks all landed in their registries. The
 * counts are exact, so adding or removing any shard, icon, ability or condition means updating the
 * matching number here.
 */
package net.evmetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.evmetec.entity.EvmetecEntities;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladiumcore.registry.client.EntityRendererRegistry;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;
import org.junit.jupiter.api.Test;

/** J0: loading the mod registers its content and joins its parts. */
class StartTest {

    @Test
    void loadingTheModRegistersEveryPart() {
        // Constructing the game runs its one-time mod load, so every registry read below sees the
        // loaded content.
        TestGame game = new TestGame();
        // Item ids in the evmetec namespace are reduced to their paths, so the prefix checks below
        // match names such as dna_shard_ without the namespace.
        List<String> items = BuiltInRegistries.f_257033_.byId.keySet().stream().filter(id -> id.m_135827_().equals("evmetec")).map(ResourceLocation::m_135815_).toList();
        assertEquals(11, items.stream().filter(id -> id.startsWith("dna_shard_")).count());
        assertEquals(8, items.stream().filter(id -> id.startsWith("icon_")).count());
        assertTrue(items.containsAll(List.of("dna_mutation", "dna_sequencer", "drained_redstone_block")));
        assertNotNull(BuiltInRegistries.f_256975_.m_6612_(new ResourceLocation("evmetec", "drained_redstone_wire")).orElse(null));
        assertNotNull(EvmetecEntities.BONE_ARROW.get());
        // The whole registry size is compared, so an entry registered by anything else would also
        // change the count.
        assertEquals(22, Ability.REGISTRY.entries.size(), "every ability class of the mod");
        assertEquals(14, ConditionSerializer.REGISTRY.entries.size());
        assertTrue(EntityPropertyHandler.getHandler(game.player).orElseThrow().isRegistered(EvmetecProperties.ALIEN));

        // The comparison is against an ordered list, so it also fixes the order in which the key
        // set yields the four overlays.
        assertEquals(List.of("evmetec/energy", "evmetec/matter", "evmetec/mastery", "evmetec/transform_flash"), new ArrayList<>(OverlayRegistry.OVERLAYS.keySet()));
        assertTrue(PackRenderLayerManager.PARSERS.containsKey(new ResourceLocation("evmetec", "absorbed_matter")));
        assertTrue(EntityRendererRegistry.RENDERERS.containsKey(EvmetecEntities.BONE_ARROW));
        assertTrue(PalladiumAnimation.ANIMATIONS.containsKey(new ResourceLocation("evmetec", "tool_form")));
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.m_6612_(new ResourceLocation("evmetec", "dna_shards")).orElse(null));
    }
}
