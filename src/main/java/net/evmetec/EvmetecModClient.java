/*
 * Sets up the client side of the mod. init first starts the key bindings, the animation helpers,
 * morph hover and the alien XP HUD filter. It then registers four HUD overlays by id and the
 * tool_form animation with Palladium. It also registers two pack render layer parsers, the bone
 * arrow renderer and a fixed tint for drained redstone wire. Every resource location it builds
 * uses the evmetec namespace from EvmetecMod.MOD_ID.
 */
package net.evmetec;

import net.minecraft.resources.ResourceLocation;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.block.DrainedRedstoneWireBlock;
import net.evmetec.client.AbsorbedMatterRenderLayer;
import net.evmetec.client.AlienXpHudFilter;
import net.evmetec.client.BoneArrowRenderer;
import net.evmetec.client.EnergyHud;
import net.evmetec.client.EvmetecKeys;
import net.evmetec.client.HalfBallAnimation;
import net.evmetec.client.MasteryHud;
import net.evmetec.client.MatterHud;
import net.evmetec.client.MorphHoverClient;
import net.evmetec.client.MutantMoveAnimations;
import net.evmetec.client.MutantPunchAnimation;
import net.evmetec.client.MutantTransformClient;
import net.evmetec.client.MutantTransformLayer;
import net.evmetec.client.ToolFormAnimation;
import net.evmetec.entity.EvmetecEntities;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.event.PalladiumClientEvents;
import net.threetag.palladiumcore.registry.client.ColorHandlerRegistry;
import net.threetag.palladiumcore.registry.client.EntityRendererRegistry;
import net.threetag.palladiumcore.registry.client.OverlayRegistry;

/** The client side of the mod: keys, HUDs, animations, render layers and renderers. */
public class EvmetecModClient {

    public static void init() {
        EvmetecKeys.init();
        ToolFormAnimation.init();
        HalfBallAnimation.init();
        MutantPunchAnimation.init();
        MutantMoveAnimations.init();
        MorphHoverClient.init();
        AlienXpHudFilter.init();

        // Each overlay is a static render method passed by reference: EnergyHud, MatterHud and
        // MasteryHud draw their HUDs, and MutantTransformClient draws its transform flash.
        OverlayRegistry.registerOverlay("evmetec/energy", EnergyHud::render);
        OverlayRegistry.registerOverlay("evmetec/matter", MatterHud::render);
        OverlayRegistry.registerOverlay("evmetec/mastery", MasteryHud::render);
        OverlayRegistry.registerOverlay("evmetec/transform_flash", MutantTransformClient::renderFlash);

        // This listener only runs when Palladium fires REGISTER_ANIMATIONS, so the
        // ToolFormAnimation instance is made at that point and not here. The earlier
        // ToolFormAnimation.init call is a separate setup step.
        PalladiumClientEvents.REGISTER_ANIMATIONS.register(registry ->
                registry.accept(new ResourceLocation(EvmetecMod.MOD_ID, "tool_form"), new ToolFormAnimation()));

        // Pack render layers whose type is evmetec:absorbed_matter or evmetec:mutant_transform are
        // built by these parse methods.
        PackRenderLayerManager.registerParser(new ResourceLocation(EvmetecMod.MOD_ID, "absorbed_matter"), AbsorbedMatterRenderLayer::parse);
        PackRenderLayerManager.registerParser(new ResourceLocation(EvmetecMod.MOD_ID, "mutant_transform"), MutantTransformLayer::parse);

        EntityRendererRegistry.register(EvmetecEntities.BONE_ARROW, BoneArrowRenderer::new);
        // Every drained redstone wire gets the same tint, DrainedRedstoneWireBlock.COLOR, whatever
        // its state, position or tint index.
        ColorHandlerRegistry.registerBlockColors((state, level, pos, tintIndex) -> DrainedRedstoneWireBlock.COLOR,
                EvmetecBlocks.DRAINED_REDSTONE_WIRE);
    }
}
