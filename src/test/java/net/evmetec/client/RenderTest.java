/*
 * Tests run the mod's render layers, animations and sounds on the client's player, recording what
 * would be drawn instead of drawing it. The buffers stub gives every RenderType a consumer that
 * adds a Drawn entry per model part, and with() filters those entries by texture path; textures
 * the layers build are read back as DynamicTexture pixels. game() holds Util.clock on the static
 * now and swaps in a flat stone block model before making the Evmetec, so a test steps time-based
 * effects by adding to now. releaseTheClock runs after each test to restore the real clock and
 * remove the renderers a test installed.
 */
package net.evmetec.client;

import static net.evmetec.client.Play.MC;
import static net.evmetec.client.Play.me;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.evmetec.TestGame;
import net.evmetec.entity.EvmetecEntities;
import net.evmetec.form.MatterForm;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.material.MatterTints;
import net.evmetec.network.MatterCoverMessage;
import net.evmetec.network.MutantAttackMessage;
import net.threetag.palladium.client.model.animation.PalladiumAnimation;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.entity.BodyPart;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;
import net.threetag.palladium.power.ability.RenderLayerAbility;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladiumcore.registry.client.EntityRendererRegistry;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J38: the render layers, animations and sounds are joined to the game and run on the client's player without drawing. */
class RenderTest {
    /**
     * Static, so it keeps growing across tests; it starts at 1,000,000 ms, and each game() call
     * lifts it 10 s past both its old value and the real clock.
     */
    private static long now = 1_000_000L;
    /**
     * Every texel of the stone sprite has this value, so any pixel painted from stone reads back
     * equal to it.
     */
    private static final int STONE = 0xFF405060; // ABGR: the test's stone texture

    /**
     * One entry per model part drawn, with the RenderType it went into; the type's texture path
     * shows which layer drew it.
     */
    private record Drawn(RenderType type, ModelPart part) {}

    private final List<Drawn> drawn = new ArrayList<>();
    /**
     * Records instead of drawing: each consumer keeps the type it was requested for, and the alpha
     * passed to drew is ignored.
     */
    private final MultiBufferSource buffers = new MultiBufferSource() {
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                @Override public void drew(ModelPart part, float alpha) { drawn.add(new Drawn(type, part)); }
            };
        }
    };
    /**
     * JUnit builds a new instance for each test method by default, so drawn, model and pose start
     * fresh in every test.
     */
    private final PlayerModel<AbstractClientPlayer> model = playerModel();
    /**
     * Shared with render(); the morph test checks that its top entry is unchanged after a failing
     * mob renderer.
     */
    private final PoseStack pose = new PoseStack();

    @AfterEach
    void releaseTheClock() {
        // Puts back a millisecond clock based on System.nanoTime, so later tests run on real time.
        Util.clock = () -> System.nanoTime() / 1_000_000L;
        // The morph test installs a player renderer and a sheep renderer; clearing both keeps them
        // out of other tests.
        MC.m_91290_().playerRenderer = null;
        MC.m_91290_().renderers.clear();
    }

    /** An Evmetec on a held clock; stone looks like a flat STONE-coloured 16x16 texture (the test's resource pack). */
    private TestGame game() {
        // On a first call with the real clock below 1,000,000 ms, now becomes 1,010,000; in every
        // case it ends 10 s past the larger of the two.
        now = Math.max(now, System.nanoTime() / 1_000_000L) + 10_000;
        // The lambda reads the field on every call, so a later now += moves the game's time.
        Util.clock = () -> now;
        NativeImage image = new NativeImage(16, 16, false);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.m_84988_(x, y, STONE);
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(image));
        // Replaces the default stone state's model with one quad per side using the flat sprite;
        // the null side gets no quads. The cover test later wraps this model and changes only the
        // first BakedQuad argument, to 0, to make stone tinted.
        MC.m_91289_().m_110907_().models.put(Blocks.f_50069_.m_49966_(), new BakedModel() {
            @Override
            public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
                return side == null ? List.of() : List.of(new BakedQuad(-1, side, sprite));
            }
        });
        return Play.evmetec();
    }

    /**
     * Builds the twelve named parts a PlayerModel looks up, each an empty cube list at the zero
     * pose; the layers only pass parts to the buffers, so no geometry is needed.
     */
    private static PlayerModel<AbstractClientPlayer> playerModel() {
        MeshDefinition mesh = new MeshDefinition();
        for (String part : List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
                "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket")) {
            mesh.m_171576_().m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }
        // Baked at 64x64; false asks PlayerModel for the wide-armed variant.
        return new PlayerModel<>(LayerDefinition.m_171565_(mesh, 64, 64).m_171564_(), false);
    }

    /** Draws the layer as Palladium does: the player's power has an enabled render_layer ability naming it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render(String layer) {
        // Cleared first so with() sees only this call's entries.
        drawn.clear();
        // The ability id is the layer name plus "_layer"; the check stops the test early if the
        // power has it disabled, rather than reading an empty result later.
        AbilityInstance ability = AbilityUtil.getInstance(me(), TestGame.EVMETEC, layer + "_layer");
        assertTrue(ability.isEnabled());
        // The layer is resolved from the ability's render_layer property, not from the layer name,
        // so a wrong property fails here.
        IPackRenderLayer pack = PackRenderLayerManager.getInstance().getLayer(new ResourceLocation(ability.getProperty(RenderLayerAbility.RENDER_LAYER)));
        // The raw cast lets the typed model be passed where IPackRenderLayer.render takes its own
        // model type.
        pack.render(DataContext.forEntity(me()), pose, buffers, (EntityModel) model, 0xF00000, 0, 0, 0, 20, 0, 0);
    }

    private List<Drawn> with(String texturePath) {
        // Paths are matched by prefix, so "matter_skin/" picks up a generated skin whatever
        // follows the slash.
        return drawn.stream().filter(d -> d.type().texture.m_135815_().startsWith(texturePath)).toList();
    }

    private static NativeImage texture(ResourceLocation id) {
        // The cast assumes the layer registered a DynamicTexture under that id; any other texture
        // fails with ClassCastException.
        return ((DynamicTexture) MC.m_91097_().m_118506_(id)).m_117991_();
    }

    @Test
    void theAbsorbedMatterLayerDressesThePlayerInItsMatter() {
        TestGame game = game();
        assertInstanceOf(AbsorbedMatterRenderLayer.class, PackRenderLayerManager.getInstance().getLayer(new ResourceLocation("evmetec", "absorbed_matter")));
        Block[] stone = new Block[6];
        Arrays.fill(stone, Blocks.f_50069_);
        // All six parts stone, then the blade form; the tick carries both to the client before
        // rendering.
        EvmetecProperties.setParts(game.player, stone);
        EvmetecProperties.setForm(game.player, MatterForm.BLADE);
        game.server.tick();
        // Moves the held clock 10 s on before drawing.
        now += 10_000;
        render("absorbed_matter");

        List<Drawn> skin = with("matter_skin/");
        assertTrue(skin.stream().anyMatch(d -> d.part() == model.f_102808_), "the body is drawn in the matter skin");
        NativeImage pixels = texture(skin.get(0).type().texture);
        // The generated skin reads 256 on m_84982_, while the stone sprite it is painted from is
        // 16x16.
        assertEquals(256, pixels.m_84982_());
        // (40,40) lies in a painted area and reads STONE; (2,2) lies outside the layout and reads
        // 0.
        assertEquals(STONE, pixels.m_84985_(40, 40), "the face, painted from the block's texture");
        assertEquals(0, pixels.m_84985_(2, 2), "outside the skin layout");
        List<Drawn> blade = with("matter_tool/");
        assertFalse(blade.isEmpty(), "the blade grows from the hand");
        // The blade's texture is separate from the skin and is sampled at (100,100).
        assertEquals(STONE, texture(blade.get(0).type().texture).m_84985_(100, 100));

        // Same parts, now in the mutant alien form; the tick lets the client see the change.
        EvmetecProperties.setAlien(game.player, "mutant");
        game.server.tick();
        render("absorbed_matter");
        assertTrue(with("matter_skin/").isEmpty(), "an alien form draws no matter");
    }

    @Test
    void aMorphedPlayerIsDrawnAsTheMobWithItsGearHidden() {
        TestGame game = game();
        PlayerRenderer renderer = new PlayerRenderer(new EntityRendererProvider.Context(), model);
        // Index 0 holds a vanilla item layer, so the assertion below can see what replaced it.
        renderer.f_115291_.add(new ItemInHandLayer<>(renderer, null));
        // Installed on the client's dispatcher; releaseTheClock sets it back to null.
        MC.m_91290_().playerRenderer = renderer;
        EntityType<?>[] sheep = new EntityType<?>[6];
        // Every DNA part is a sheep and morphed is set, so the player should render as that mob.
        Arrays.fill(sheep, EntityType.f_20520_);
        EvmetecProperties.setDnaParts(game.player, sheep);
        EvmetecProperties.setMorphed(game.player, true);
        game.server.tick();
        render("absorbed_matter");
        // Nothing went through the recording buffers: the morph is not drawn as a skin.
        assertTrue(drawn.isEmpty(), "drawn as the sheep, not in a skin");
        // While morphed, the layer hides every BodyPart, in enum order.
        assertEquals(Arrays.asList(BodyPart.values()), PackRenderLayerManager.getInstance().getLayer(new ResourceLocation("evmetec", "absorbed_matter")).getHiddenBodyParts(me()));
        assertInstanceOf(MorphHiddenLayer.class, renderer.f_115291_.get(0), "the held items hide while morphed");

        // A sheep renderer that pushes one pose entry and then throws, to see how the layer copes.
        MC.m_91290_().renderers.put(EntityType.f_20520_, new EntityRenderer<Entity>(new EntityRendererProvider.Context()) {
            @Override public ResourceLocation m_5478_(Entity entity) { return null; }
            @Override public void m_7392_(Entity entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light) {
                pose.m_85836_();
                throw new IllegalStateException("the sheep's renderer fails");
            }
        });
        // The top entry before rendering; render returning normally shows the exception did not
        // escape the layer.
        PoseStack.Pose top = pose.m_85850_();
        render("absorbed_matter");
        // The same top entry afterwards shows the pushed entry was popped despite the failure.
        assertSame(top, pose.m_85850_(), "a mob renderer that fails leaves the pose stack as it was");
        // At least one entry sits in MorphRenderer's static DUMMIES after drawing.
        assertFalse(dummies().isEmpty());
        new TestGame().server.tick(); // the client joins another world
        // The change of world empties DUMMIES.
        assertTrue(dummies().isEmpty(), "no morph dummy outlives the world it was made in");
    }

    private static Map<?, ?> dummies() {
        try {
            // Read by reflection because the field is private; a missing field becomes a test
            // failure through the AssertionError.
            java.lang.reflect.Field field = MorphRenderer.class.getDeclaredField("DUMMIES");
            field.setAccessible(true);
            return (Map<?, ?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void theMutantTransformationShedsTheSkinArmByArm() {
        TestGame game = game();
        EvmetecProperties.setAlien(game.player, "mutant");
        game.server.tick();
        // Progress is elapsed time over 4500 ms: 450 ms gives 0.10, 1125 gives 0.25 and 1800 gives
        // 0.40.
        long start = now;
        now = start + 450; // progress 0.10
        render("mutant_transform");
        List<ModelPart> skin = with("textures/entity/player").stream().map(Drawn::part).toList();
        // At 0.10 all three parts are still drawn in the player's own skin, with the first crack
        // stage over them.
        assertTrue(skin.containsAll(List.of(model.f_102808_, model.f_102811_, model.f_102812_)));
        assertFalse(with("textures/mutant/transform_cracks_0").isEmpty());
        now = start + 1125; // 0.25
        render("mutant_transform");
        skin = with("textures/entity/player").stream().map(Drawn::part).toList();
        // By 0.25 f_102812_ is no longer drawn while f_102811_ still is, and the cracks move to
        // the second stage.
        assertTrue(skin.contains(model.f_102811_) && !skin.contains(model.f_102812_), "the left arm is shed at 0.20");
        assertFalse(with("textures/mutant/transform_cracks_1").isEmpty());
        now = start + 1800; // 0.40
        render("mutant_transform");
        // At 0.40 the layer draws nothing at all.
        assertTrue(drawn.isEmpty());
    }

    @Test
    void theCoverAndMaskLayersDrawOnThePlayerRenderer() {
        TestGame game = game();
        PlayerRenderer renderer = new PlayerRenderer(new EntityRendererProvider.Context(), model);
        MatterCoverLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> cover = new MatterCoverLayer<>(renderer);
        // The message carries 40; after game.server.tick(40) below, the cover is gone.
        new MatterCoverMessage(game.player.m_19879_(), "minecraft:stone", 40).sendToTrackingAndSelf(game.player);
        // Drawn by calling the layer directly, with the client's player and zero angles.
        cover.m_6494_(new PoseStack(), buffers, 0, me(), 0, 0, 0, 0, 0, 0);
        List<Drawn> coat = with("matter_");
        assertTrue(coat.stream().anyMatch(d -> d.part() == model.f_102810_), "the player is drawn over in the block");
        // (3,3) reads STONE, so the cover is painted from the block's sprite.
        assertEquals(STONE, texture(coat.get(0).type().texture).m_84985_(3, 3));
        game.server.tick(40);
        drawn.clear();
        cover.m_6494_(new PoseStack(), buffers, 0, me(), 0, 0, 0, 0, 0, 0);
        assertTrue(drawn.isEmpty(), "the cover wears off");

        // The current stone model is kept and wrapped, so the tinted one delegates to the flat
        // model rather than calling itself.
        BakedModel plain = MC.m_91289_().m_110907_().models.get(Blocks.f_50069_.m_49966_());
        MC.m_91289_().m_110907_().models.put(Blocks.f_50069_.m_49966_(), new BakedModel() { // stone, tinted as grass is
            @Override
            public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
                return plain.m_213637_(state, side, random).stream().map(q -> new BakedQuad(0, q.m_111306_(), q.m_173410_())).toList();
            }
        });
        new MatterCoverMessage(game.player.m_19879_(), "minecraft:stone", 40).sendToTrackingAndSelf(game.player);
        List<Integer> tinted = new ArrayList<>();
        // The two runs differ only in the tint stored in slot 2 of the six-entry array; each
        // syncs, primes the skin builder and samples the cover at (3,3).
        for (int tint : new int[]{0xFF0000, 0x00FF00}) {
            MatterTints.set(game.player, Blocks.f_50069_, new int[]{0, 0, tint, 0, 0, 0});
            game.server.tick();
            MatterSkinBuilder.prime(me()); // the wearer's tints, as the matter layer primes them
            drawn.clear();
            cover.m_6494_(new PoseStack(), buffers, 0, me(), 0, 0, 0, 0, 0, 0);
            tinted.add(texture(with("matter_").get(0).type().texture).m_84985_(3, 3));
        }
        // Different tints must give different cover textures, so covers are told apart by tint as
        // well as by block.
        assertNotEquals(tinted.get(0), tinted.get(1), "each tint of the block is a cover of its own");

        MaskOffLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> mask = new MaskOffLayer<>(renderer);
        MaskOffLayer.record(me(), null, null); // the alien form's head was hidden this frame
        mask.m_6494_(new PoseStack(), buffers, 0, me(), 0, 0, 0, 0, 0, 0);
        // Exactly these two parts, in this order, are drawn from the player's own skin.
        assertEquals(List.of(model.f_102808_, model.f_102809_), with("textures/entity/player").stream().map(Drawn::part).toList());
        // 200 ms on the held clock with no new record is enough for the head to stop showing.
        now += 200;
        drawn.clear();
        mask.m_6494_(new PoseStack(), buffers, 0, me(), 0, 0, 0, 0, 0, 0);
        assertTrue(drawn.isEmpty(), "the head shows only while the form's head is hidden");
        // A local class offering getBone, isHidden and setHidden, which MaskOffLayer reaches by
        // reflection; getBone answers only for "head".
        class Bone {
            boolean hidden;
            public Optional<Bone> getBone(String name) { return Optional.of(this).filter(b -> name.equals("head")); }
            public boolean isHidden() { return hidden; }
            public void setHidden(boolean hidden) { this.hidden = hidden; }
        }
        Bone head = new Bone();
        MaskOffLayer.setHidden(MaskOffLayer.bone(head, "head"), true);
        // bone returns null when getBone gives an empty Optional, as for "jaw".
        assertTrue(MaskOffLayer.isHidden(head) && MaskOffLayer.bone(head, "jaw") == null, "GeckoLib's bones, reached by reflection");
    }

    @Test
    void theAnimationsPoseThePlayer() {
        TestGame game = game();
        Map<ResourceLocation, PalladiumAnimation> animations = PalladiumAnimation.ANIMATIONS;
        // Exactly these eight animations sit in the evmetec namespace; adding or renaming one
        // breaks this list.
        assertEquals(List.of("dna_flight", "half_ball", "half_slam", "mutant_bite", "mutant_leap", "mutant_punch", "mutant_shards", "tool_form"),
                animations.keySet().stream().filter(id -> id.m_135827_().equals("evmetec")).map(ResourceLocation::m_135815_).sorted().toList());

        // Both halves stone and the pickaxe form, the state tool_form is expected to pose.
        EvmetecProperties.setHalves(game.player, 2, Blocks.f_50069_, Blocks.f_50069_);
        EvmetecProperties.setForm(game.player, MatterForm.PICKAXE);
        game.server.tick();
        now += 550; // half-way through the growth: the arm is fully raised
        PalladiumAnimation.Builder pose = new PalladiumAnimation.Builder(0, 0);
        // Animates into a fresh builder; apply then writes the angles onto the shared model.
        animations.get(new ResourceLocation("evmetec", "tool_form")).animate(pose, me(), model, new PalladiumAnimation.FirstPersonContext(false), 0);
        pose.apply(model);
        // -80 degrees in radians, within 1e-4, on f_102811_.f_104203_.
        assertEquals(Math.toRadians(-80), model.f_102811_.f_104203_, 1e-4, "the tool arm is raised");

        EvmetecProperties.setAlien(game.player, "half_arburian_pelarota");
        EvmetecProperties.setHalfToggle(game.player, "half_arburian_pelarota", true);
        // Two ticks for the toggle to reach the client and change the camera type read from
        // MC.f_91066_.
        game.server.tick(2);
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.f_91066_.m_92176_(), "rolling in the ball, the camera goes behind");
        EvmetecProperties.setHalfToggle(game.player, "half_arburian_pelarota", false);
        game.server.tick(2);
        assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_(), "and back");
    }

    @Test
    void theSoundsFollowTheEvmetec() {
        TestGame game = game();
        var sounds = MC.m_91106_().played;
        // Cleared so only sounds played from here on count.
        sounds.clear();
        SoundEvent detransform = SoundEvent.m_262824_(new ResourceLocation("alienevo", "heatblast_detransform"));
        MC.f_91073_.m_7785_(me().m_20185_(), me().m_20186_(), me().m_20189_(), detransform, SoundSource.PLAYERS, 1, 1, false);
        // The same sound at the player and 10 blocks along x; one record remains, so only the one
        // next to the Evmetec was muted.
        MC.f_91073_.m_7785_(me().m_20185_() + 10, me().m_20186_(), me().m_20189_(), detransform, SoundSource.PLAYERS, 1, 1, false);
        assertEquals(1, sounds.size(), "Alien Evo's detransform sound is muted next to an Evmetec only");

        EvmetecProperties.setAlien(game.player, "mutant");
        // 10 s on the held clock ends the transformation before the attack.
        now += 10_000; // the transformation is over
        game.server.tick();
        // Sent from the client; two ticks let the server fire the beam and the client start the
        // loop.
        new MutantAttackMessage(MutantAttackMessage.FIREBALL).send();
        game.server.tick(2);
        assertTrue(sounds.stream().anyMatch(s -> s instanceof MutantBeamSound), "the beam's loop plays");
        assertTrue(MC.m_91106_().playing.stream().anyMatch(s -> s instanceof MutantBeamSound));
        MC.m_91106_().stopAll(); // the engine stops every sound, as on a change of dimension
        // One tick is enough for the loop to be started again.
        game.server.tick();
        assertTrue(MC.m_91106_().playing.stream().anyMatch(s -> s instanceof MutantBeamSound), "the loop starts again while the beam fires");
        // Ten ticks more and the beam has ended, taking the loop with it.
        game.server.tick(10);
        assertTrue(MC.m_91106_().playing.stream().noneMatch(s -> s instanceof MutantBeamSound), "and stops with the beam");
    }

    @Test
    void theBoneArrowRendererDrawsItsTexture() {
        // A new game registers the mod's content, including the renderer provider read next.
        new TestGame();
        // Built with an empty context, enough for a renderer whose texture getter is all that is
        // called.
        var renderer = EntityRendererRegistry.RENDERERS.get(EvmetecEntities.BONE_ARROW).m_174009_(new EntityRendererProvider.Context());
        @SuppressWarnings({"unchecked", "rawtypes"})
        ResourceLocation texture = ((net.minecraft.client.renderer.entity.EntityRenderer) renderer).m_5478_((Entity) null);
        assertNotNull(texture);
        // The resource manager must find the texture, so a missing file fails here.
        assertTrue(MC.m_91098_().m_213713_(texture).isPresent(), texture + " ships with the mod");
    }
}
