package net.evmetec.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.Util;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.MutantShotAbility;
import net.threetag.palladium.client.renderer.renderlayer.AbstractPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.entity.BodyPart;
import net.threetag.palladium.util.context.DataContext;

import org.jetbrains.annotations.Nullable;

/**
 * Palladium pack render layer that draws a player's absorbed matter as a skin over the body, DNA'd parts
 * in their species' skin, the half-phased ghost shell, and matter weapon forms growing out of the hand.
 */
public class AbsorbedMatterRenderLayer extends AbstractPackRenderLayer {

    private static final int FULL_BRIGHT = 0xF000F0;

    private static final List<BodyPart> ALL_PARTS = Arrays.asList(BodyPart.values());

    /**
     * A morphed player hides the whole body; otherwise every part that carries DNA, is becoming matter or
     * is see-through is hidden. Aliens hide nothing.
     */
    @Override
    public List<BodyPart> getHiddenBodyParts(LivingEntity livingEntity) {
        if (EvmetecProperties.isAlien(livingEntity)) return Collections.emptyList();
        if (EvmetecProperties.isMorphed(livingEntity)
                && IPackRenderLayer.conditionsFulfilled(livingEntity, this.conditions, this.thirdPersonConditions)) {
            return ALL_PARTS;
        }
        EntityType<?>[] dna = EvmetecProperties.getDnaParts(livingEntity);
        List<BodyPart> parts = null;
        boolean[] become = becomeParts(livingEntity);
        boolean[] seeThrough = seeThroughParts(livingEntity);
        // Loops over the DNA array, so it must be no longer than PARTS and the six BODY_PARTS
        // groups.
        for (int i = 0; i < dna.length; i++) {
            // a part is hidden while it carries DNA, is becoming matter, or is see-through
            if (dna[i] != null || become[i] || seeThrough[i]) {
                if (parts == null) parts = new ArrayList<>();
                parts.addAll(BODY_PARTS.get(i));
            }
        }
        // The list is built before the conditions are checked; when they fail, nothing is hidden
        // even if parts qualify.
        return parts != null && IPackRenderLayer.conditionsFulfilled(livingEntity, this.conditions, this.thirdPersonConditions)
                ? parts : Collections.emptyList();
    }

    /** The pack render-lock groups for each body region: {HEAD, CHEST, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG}. */
    private static final List<List<BodyPart>> BODY_PARTS = new ArrayList<>();
    /** Opacity of the half-phased ghost body. */
    private static final float GHOST_ALPHA = 0.4F;

    /**
     * Per entity: {current form ordinal, real-time ms of the last form change, previous form
     * ordinal}. Weak keys drop an entry once its entity is collected; the map is synchronized
     * because it is read from render and tick code.
     */
    private static final Map<Entity, long[]> FORM_START = Collections.synchronizedMap(new WeakHashMap<>());
    /** Real-time ms for a weapon form to fully grow out of the hand. */
    public static final long GROW_TIME = 1100;

    static {
        // Group order must match the part index used everywhere else: 0 head, 1 torso, 2 right
        // arm, 3 left arm, 4 right leg, 5 left leg. Parts are matched by name prefix, so a group
        // with no matching BodyPart stays empty.
        String[][] names = {{"HEAD", "HAT"}, {"CHEST", "BODY", "JACKET", "TORSO"}, {"RIGHT_ARM", "RIGHT_SLEEVE"}, {"LEFT_ARM", "LEFT_SLEEVE"}, {"RIGHT_LEG", "RIGHT_PANTS"}, {"LEFT_LEG", "LEFT_PANTS"}};
        for (String[] keys : names) {
            List<BodyPart> list = new ArrayList<>();
            for (BodyPart part : BodyPart.values()) {
                String name = part.name();
                // Armor and cape parts are never hidden by DNA or matter; only a morph hides them,
                // through ALL_PARTS.
                if (name.contains("ARMOR") || name.contains("CAPE")) continue;
                for (String key : keys) {
                    if (name.startsWith(key)) {
                        list.add(part);
                        break;
                    }
                }
            }
            BODY_PARTS.add(list);
        }
        net.evmetec.EvmetecMod.LOGGER.info("Body parts hidden under DNA: {}", BODY_PARTS);
    }

    /**
     * Per body part: whether it has become absorbed matter. Order: head, torso, R arm, L arm, R leg, L leg.
     */
    private static boolean[] becomeParts(LivingEntity livingEntity) {
        boolean[] become = new boolean[EvmetecProperties.PARTS];
        // While the spread animation runs, no part counts as become matter, so the render-lock
        // hides nothing for it yet.
        if (!MatterMastery.becomesMaterial(livingEntity) || MatterSpreadAnimator.animating(livingEntity)) return become;
        net.minecraft.world.level.block.Block[] lower = EvmetecProperties.getParts(livingEntity);
        net.minecraft.world.level.block.Block[] upper = EvmetecProperties.getUpperParts(livingEntity);
        // Bounded by the lower array only; the upper array must be at least as long.
        for (int i = 0; i < become.length && i < lower.length; i++) {
            // both halves of the part must hold matter
            become[i] = lower[i] != null && upper[i] != null;
        }
        return become;
    }

    /** The {base, overlay} model pair per body part, for showing either layer on its own. */
    private static ModelPart[] modelParts(PlayerModel<?> model, int part) {
        // Any index other than 0 to 4 falls to the left leg pair.
        return switch (part) {
            case 0 -> new ModelPart[]{model.f_102808_, model.f_102809_};
            case 1 -> new ModelPart[]{model.f_102810_, model.f_103378_};
            case 2 -> new ModelPart[]{model.f_102811_, model.f_103375_};
            case 3 -> new ModelPart[]{model.f_102812_, model.f_103374_};
            case 4 -> new ModelPart[]{model.f_102813_, model.f_103377_};
            default -> new ModelPart[]{model.f_102814_, model.f_103376_};
        };
    }

    /**
     * Which body parts are see-through right now: both halves hold see-through matter and the part
     * carries no DNA.
     */
    public static boolean[] seeThroughParts(Entity entity) {
        boolean[] see = new boolean[EvmetecProperties.PARTS];
        if (!(entity instanceof LivingEntity living) || MatterSpreadAnimator.animating(living)) return see;
        net.minecraft.world.level.block.Block[] lower = EvmetecProperties.getParts(entity);
        net.minecraft.world.level.block.Block[] upper = EvmetecProperties.getUpperParts(entity);
        net.minecraft.world.entity.EntityType<?>[] dna = EvmetecProperties.getDnaParts(entity);
        for (int i = 0; i < EvmetecProperties.PARTS; i++) {
            // A slot missing from a shorter array counts as no matter or no DNA, so a part with
            // DNA is never see-through.
            see[i] = isSeeThrough(i < lower.length ? lower[i] : null)
                    && isSeeThrough(i < upper.length ? upper[i] : null) && (i >= dna.length || dna[i] == null);
        }
        return see;
    }

    /** Whether a block counts as see-through matter. */
    static boolean isSeeThrough(net.minecraft.world.level.block.Block block) {
        if (block == null) return false;
        // Any block whose id path contains "glass" counts, for example "glass_pane" or
        // "tinted_glass".
        String path = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
        return path.contains("glass")
                || block.m_49966_().m_204336_(net.minecraft.tags.BlockTags.f_13035_)
                || block instanceof net.minecraft.world.level.block.BushBlock
                || block instanceof net.minecraft.world.level.block.TorchBlock
                || block == net.evmetec.block.EvmetecBlocks.CHAINMAIL_MATTER.get();
    }

    /**
     * Draws a part at the given alpha even if the render-lock has hidden or skipped it. Both flags
     * are put back afterwards so later layers and the next frame still see the render-lock's
     * state.
     */
    private static void renderFaded(ModelPart part, PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float alpha) {
        boolean visible = part.f_104207_;
        boolean skipDraw = part.f_233556_;
        part.f_104207_ = true;
        part.f_233556_ = false;
        part.m_104306_(poseStack, consumer, light, overlay, 1.0F, 1.0F, 1.0F, alpha);
        part.f_104207_ = visible;
        part.f_233556_ = skipDraw;
    }

    /** Draw a part at full strength even if the render-lock has hidden or skipped it. */
    private static void renderShown(ModelPart part, PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        boolean visible = part.f_104207_;
        boolean skipDraw = part.f_233556_;
        part.f_104207_ = true;
        part.f_233556_ = false;
        part.m_104301_(poseStack, consumer, light, overlay);
        part.f_104207_ = visible;
        part.f_233556_ = skipDraw;
    }

    /**
     * Draws DNA'd parts in their species' DnaSkinBuilder skin. Player models get each DNA'd part drawn on
     * its own (or as the mob's real part shape where MobPartRenderer has one); other models get the whole
     * model drawn in the DNA skin.
     */
    private static void renderDna(LivingEntity living, EntityModel<?> parentModel, PoseStack poseStack,
                                  MultiBufferSource bufferSource, int light, int overlay) {
        EntityType<?>[] parts = EvmetecProperties.getDnaParts(living);
        net.minecraft.resources.ResourceLocation dna = DnaSkinBuilder.getSkin(parts);
        if (dna == null) return;
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(dna));
        if (parentModel instanceof PlayerModel<?> player) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] == null) continue;
                // real-mob shapes where available, else the skinned player-proportion limb
                if (MobPartRenderer.render(parts[i], i, modelParts(player, i)[0], poseStack, bufferSource, light, overlay))
                    continue;
                // with a dropped pelvis, legs are scaled to the species' own leg height
                float leg = (i == 4 || i == 5) && living instanceof Player p
                        && net.evmetec.dna.MorphSize.legDrop(p) > 0 ? net.evmetec.dna.MorphSize.legHeight(parts[i]) / 12f : 1f;
                for (ModelPart model : modelParts(player, i)) {
                    if (leg < 1f) {
                        // scale about the part's pivot
                        poseStack.m_85836_();
                        // Pivots are in pixels, hence /16 to blocks. Scaling about the pivot keeps
                        // the shortened leg attached at the hip instead of shrinking toward the
                        // model origin.
                        poseStack.m_252880_(model.f_104200_ / 16f, model.f_104201_ / 16f, model.f_104202_ / 16f);
                        poseStack.m_85841_(1.0F, leg, 1.0F);
                        poseStack.m_252880_(-model.f_104200_ / 16f, -model.f_104201_ / 16f, -model.f_104202_ / 16f);
                        renderShown(model, poseStack, consumer, light, overlay);
                        poseStack.m_85849_();
                    } else {
                        renderShown(model, poseStack, consumer, light, overlay);
                    }
                }
            }
        } else {
            // Non-player models have no per-part split, so DNA covers the whole model.
            parentModel.m_7695_(poseStack, consumer, light, overlay, 1f, 1f, 1f, 1f);
        }
    }

    @Override
    public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, EntityModel<Entity> parentModel, int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        Entity entity = context.getEntity();
        net.evmetec.client.AlienLayerOverrides.apply();
        if (entity instanceof LivingEntity alienBody && EvmetecProperties.isAlien(alienBody)) {
            net.evmetec.alien.AlienForms.applyLook(alienBody);
        }
        // A half-phased ectonurite form draws a faded copy of the player's own skin over the body.
        if (entity instanceof AbstractClientPlayer living
                && EvmetecProperties.hasForm(living, "half_ectonurite")
                && MutantShotAbility.abilityOn(living, "half_phase")
                && parentModel instanceof PlayerModel<?> ghost) {
            // The ghost shell is drawn before the alien and condition checks, so it shows even
            // when the rest of this layer returns early.
            VertexConsumer shell = bufferSource.m_6299_(RenderType.m_110473_(living.m_108560_()));
            // Overlay with the hurt tint and no white flash.
            int overlay = LivingEntityRenderer.m_115338_(living, 0.0F);
            for (int i = 0; i < EvmetecProperties.PARTS; i++) {
                for (ModelPart model : modelParts(ghost, i)) {
                    renderFaded(model, poseStack, shell, packedLight, overlay, GHOST_ALPHA);
                }
            }
        }
        if (!(entity instanceof LivingEntity livingEntity)
                || EvmetecProperties.isAlien(livingEntity)
                || !IPackRenderLayer.conditionsFulfilled(entity, this.conditions, this.thirdPersonConditions)) return;

        // A morphed player is drawn as the mob instead.
        if (EvmetecProperties.isMorphed(livingEntity)) {
            net.minecraft.world.entity.EntityType<?> mob = EvmetecProperties.getDna(livingEntity);
            if (mob != null) {
                MorphRenderer.render(livingEntity, mob, poseStack, bufferSource, packedLight, partialTicks);
            }
            return;
        }

        // Uses the same hurt-tint overlay as the ghost shell.
        int overlay = LivingEntityRenderer.m_115338_(livingEntity, 0.0F);
        renderDna(livingEntity, parentModel, poseStack, bufferSource, packedLight, overlay);
        // Build the body skin on demand; with nothing to show, only the strobe is drawn.
        MatterSkinBuilder.prime(livingEntity);
        // A null skin means no matter to show; the strobe is still drawn.
        ResourceLocation matterSkin = MatterSpreadAnimator.skinFor(livingEntity, EvmetecProperties.getParts(livingEntity));
        if (matterSkin == null) {
            strobeWhite(livingEntity, parentModel, poseStack, bufferSource);
            return;
        }
        // Bright enough carried light draws the matter at full brightness.
        int light = net.evmetec.material.BodyLight.brightness(livingEntity) >= 10
                ? FULL_BRIGHT : packedLight;
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(matterSkin));
        // The whole model is drawn first; the loop below only adds back what the render-lock hid.
        parentModel.m_7695_(poseStack, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        // The render-lock hides parts that are see-through or have become matter; draw them back in matter.
        if (parentModel instanceof PlayerModel<?> player) {
            boolean[] melted = becomeParts(livingEntity);
            boolean[] open = seeThroughParts(livingEntity);
            net.minecraft.world.entity.EntityType<?>[] dnaParts = EvmetecProperties.getDnaParts(livingEntity);
            for (int i = 0; i < melted.length; i++) {
                // See-through wins over become matter, and seeThroughParts already rules out DNA'd
                // parts.
                if (open[i]) {
                    // see-through: only the overlay layer
                    renderShown(modelParts(player, i)[1], poseStack, consumer, light, overlay);
                } else if (melted[i] && (i >= dnaParts.length || dnaParts[i] == null)) {
                    // become matter without DNA: every layer the render-lock hid
                    for (ModelPart model : modelParts(player, i)) {
                        // Skips layers still shown, which the full-model draw already covered, so
                        // they are not drawn twice.
                        if (model.f_104207_ && !model.f_233556_) continue;
                        renderShown(model, poseStack, consumer, light, overlay);
                    }
                }
            }
        }
        // The form's weapon is drawn from the dominant arm, textured from the arm's matter; a form that
        // was just dropped keeps drawing while it retracts.
        net.evmetec.form.MatterForm form = EvmetecProperties.getForm(livingEntity);
        net.minecraft.world.level.block.Block armMaterial = EvmetecProperties.getArmMaterial(livingEntity);
        // A retracting form is looked up only when no form is active, so a new form always
        // replaces the old one at once.
        net.evmetec.form.MatterForm shrinking = form == net.evmetec.form.MatterForm.NONE ? retracting(livingEntity) : null;
        if (shrinking != null) form = shrinking;
        if (form != net.evmetec.form.MatterForm.NONE && armMaterial != null
                && parentModel instanceof net.minecraft.client.model.HumanoidModel<?> humanoid) {
            net.minecraft.world.entity.HumanoidArm side = livingEntity.m_5737_();
            ModelPart weapon = WeaponModels.get(form, side);
            ModelPart arm = side == net.minecraft.world.entity.HumanoidArm.RIGHT ? humanoid.f_102811_ : humanoid.f_102812_;
            if (weapon != null) {
                poseStack.m_85836_();
                // Moves into the arm's pose so the weapon follows the swinging arm.
                arm.m_104299_(poseStack);
                growFromHand(poseStack, livingEntity, form);
                weapon.m_104301_(poseStack, bufferSource.m_6299_(RenderType.m_110458_(
                                MatterSkinBuilder.getToolTexture(armMaterial))),
                        light, overlay);
                poseStack.m_85849_();
            }
        }
        strobeWhite(livingEntity, parentModel, poseStack, bufferSource);
    }

    /** Draw the transform strobe's white frame over the body in the player's own skin. */
    private static void strobeWhite(LivingEntity living, EntityModel<?> parentModel, PoseStack poseStack,
                                    MultiBufferSource bufferSource) {
        if (!net.evmetec.alien.TransformStrobe.renderingWhite
                || !(living instanceof AbstractClientPlayer player)) return;
        // packed overlay with the white flash fully on and no hurt tint
        parentModel.m_7695_(poseStack, bufferSource.m_6299_(RenderType.m_110473_(player.m_108560_())),
                FULL_BRIGHT, net.evmetec.alien.TransformStrobe.WHITE_OVERLAY, 1f, 1f, 1f, 1f);
    }

    @Override
    public void renderArm(DataContext context, HumanoidArm arm, PlayerRenderer playerRenderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Entity entity = context.getEntity();
        // Morphed and alien players keep their own first-person arm.
        if (!(entity instanceof LivingEntity living) || EvmetecProperties.isMorphed(living)
                || EvmetecProperties.isAlien(living)
                || !IPackRenderLayer.conditionsFulfilled(entity, this.conditions, this.firstPersonConditions)) return;
        PlayerModel<AbstractClientPlayer> model = playerRenderer.m_7200_();
        // Reset swing, crouch and swim state and the arm's pitch so the arm draws in its rest pose.
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;
        model.f_102818_ = 0.0F;
        ModelPart part = arm == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        ModelPart sleeve = arm == HumanoidArm.RIGHT ? model.f_103375_ : model.f_103374_;
        // Resets the arm's pitch along with the model state.
        part.f_104203_ = 0;
        sleeve.f_104203_ = 0;
        net.minecraft.world.entity.EntityType<?>[] parts = EvmetecProperties.getDnaParts(living);
        net.minecraft.resources.ResourceLocation dna = DnaSkinBuilder.getSkin(parts);
        int limb = arm == HumanoidArm.RIGHT ? 2 : 3;
        // A DNA'd arm draws as the mob's real part where possible, else in the DNA skin.
        if (dna != null && parts[limb] != null
                && !MobPartRenderer.render(parts[limb], limb, part, poseStack, bufferSource,
                        packedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_)) {
            VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(dna));
            renderShown(part, poseStack, consumer, packedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
            renderShown(sleeve, poseStack, consumer, packedLight, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        }
        MatterSkinBuilder.prime(living);
        ResourceLocation matterSkin = MatterSpreadAnimator.skinFor(living, EvmetecProperties.getParts(living));
        if (matterSkin == null) return; // no matter skin to show
        int light = net.evmetec.material.BodyLight.brightness(living) >= 10
                ? FULL_BRIGHT : packedLight;
        // Index 2 or 3 matches the right or left arm slot.
        if (seeThroughParts(living)[arm == HumanoidArm.RIGHT ? 2 : 3]) {
            // see-through arm: only the sleeve
            renderShown(sleeve, poseStack, bufferSource.m_6299_(RenderType.m_110473_(matterSkin)),
                    light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        } else {
            renderShown(part, poseStack, bufferSource.m_6299_(RenderType.m_110473_(matterSkin)),
                    light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
            renderShown(sleeve, poseStack, bufferSource.m_6299_(RenderType.m_110473_(matterSkin)),
                    light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        }
        net.evmetec.form.MatterForm form = EvmetecProperties.getForm(living);
        net.minecraft.world.level.block.Block armMaterial = EvmetecProperties.getArmMaterial(living);
        net.evmetec.form.MatterForm shrinking = form == net.evmetec.form.MatterForm.NONE ? retracting(living) : null;
        if (shrinking != null) form = shrinking;
        // In first person only the dominant arm carries the weapon.
        if (form != net.evmetec.form.MatterForm.NONE && armMaterial != null && living.m_5737_() == arm) {
            ModelPart weapon = WeaponModels.get(form, arm);
            if (weapon != null) {
                poseStack.m_85836_();
                part.m_104299_(poseStack);
                growFromHand(poseStack, living, form);
                weapon.m_104301_(poseStack, bufferSource.m_6299_(RenderType.m_110458_(
                                MatterSkinBuilder.getToolTexture(armMaterial))),
                        light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
                poseStack.m_85849_();
            }
        }
    }

    /** Runs every client tick; watches each player's form to time the growth and trigger the effects. */
    public static void clientTick(net.minecraft.client.Minecraft mc) {
        if (mc.f_91073_ == null) return;
        long now = Util.m_137550_();
        // Runs on the client level's players only; other living entities are never tracked, so
        // their progress stays 1.
        for (Player player : mc.f_91073_.m_6907_()) {
            int current = EvmetecProperties.getForm(player).ordinal();
            long[] tracked = FORM_START.get(player);
            // The previous form is stored as NONE, so nothing retracts for a player on first
            // sight.
            if (tracked == null) {
                // first sight of this player: record the form without firing effects
                FORM_START.put(player, new long[]{current, 0, net.evmetec.form.MatterForm.NONE.ordinal()});
            } else if (tracked[0] != current) {
                // The old form is kept for retracting and the change time restarts the growth
                // clock. Effects fire only on a real change.
                tracked[2] = tracked[0];
                tracked[0] = current;
                tracked[1] = now;
                formEffects(player, true);
            }
        }
    }

    /**
     * Growth progress 0..1 of the current form since it last changed; 1 when there is no form or the
     * entity is not tracked.
     */
    public static float formProgress(LivingEntity living) {
        long[] tracked = FORM_START.get(living);
        if (tracked == null || EvmetecProperties.getForm(living) == net.evmetec.form.MatterForm.NONE) return 1f;
        // For example, 550 ms after a change gives 550 / 1100 = 0.5.
        return Math.min(1f, (Util.m_137550_() - tracked[1]) / (float) GROW_TIME);
    }

    /**
     * The form that was just dropped and is still retracting into the arm (within {@link #GROW_TIME} of
     * the change); null when nothing is retracting.
     */
    @Nullable
    public static net.evmetec.form.MatterForm retracting(LivingEntity living) {
        long[] tracked = FORM_START.get(living);
        if (tracked == null || EvmetecProperties.getForm(living) != net.evmetec.form.MatterForm.NONE
                || tracked[2] == net.evmetec.form.MatterForm.NONE.ordinal()) {
            return null;
        }
        // The stored ordinal maps back through the enum's order, so MatterForm values must keep
        // their order while entries live.
        return Util.m_137550_() - tracked[1] < GROW_TIME ? net.evmetec.form.MatterForm.values()[(int) tracked[2]] : null;
    }

    /**
     * Animation point 0..1 of the weapon: rising to 1 as a form grows out, falling from 1 to 0 while a
     * dropped form retracts.
     */
    public static float animationPoint(LivingEntity living) {
        net.evmetec.form.MatterForm retracting = retracting(living);
        if (retracting != null) {
            long[] tracked = FORM_START.get(living);
            float t = Math.min(1f, (Util.m_137550_() - tracked[1]) / (float) GROW_TIME);
            // Retracting starts at 1 and reaches 0 after GROW_TIME, when retracting turns null.
            return 1f - t; // straight 1 -> 0 pull-back, on the same timing as the growth
        }
        return formProgress(living);
    }

    /**
     * Shapes the weapon as it grows out of the hand (or retracts into it): the length eases out with a
     * small damped wobble, the width swells from a narrow neck with a damped bulge, and the whole piece
     * sways about the hand until it settles. Does nothing once fully grown; while animating it now and
     * then sheds a particle.
     */
    private static void growFromHand(PoseStack poseStack, LivingEntity living, net.evmetec.form.MatterForm form) {
        float progress = animationPoint(living);
        // Once fully grown the pose is left untouched and no particles are shed.
        if (progress >= 1f) return;
        // Length: eased advance that reaches full length at 55% of the time.
        float pour = ease(Math.min(1f, progress / 0.55f));
        // Width: starts swelling at 40% of the time, overshoots a little and settles at full width.
        float bulge = Math.max(0f, (progress - 0.4f) / 0.6f);
        // The exp(-9b) term makes swell start at 0 and rise fast. The sine term adds a bulge that
        // fades. At b = 1, swell is about 1 + 0.22·e^-4 ≈ 1.004.
        float swell = bulge <= 0f ? 0f
                : 1f + (float) (Math.sin(bulge * Math.PI * 2.5) * Math.exp(-bulge * 4f) * 0.22f) - (float) Math.exp(-bulge * 9f);
        // Width never drops below 18%, so a thin neck is visible from the start.
        float radScale = 0.18f + 0.82f * Math.max(0f, swell);
        // Length starts at 2%. The sine wobble is zero at progress 1, where sin(3π) = 0, and
        // shrinks as progress nears 1.
        float lenScale = 0.02f + 0.98f * pour
                + (float) (Math.sin(progress * Math.PI * 3.0) * (1f - progress) * 0.06f);
        // A sway in degrees, at most 9, fading with (1 - progress)² and zero at the end.
        float wobble = (float) (Math.sin(progress * Math.PI * 7.0) * (1f - progress) * (1f - progress) * 9.0);
        // -0.625 is 10 pixels in blocks. Model y grows downward, so translating by -oy moves down
        // the arm.
        float oy = -0.625f; // pivot 10 pixels down the arm, at the hand
        double side = living.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT ? -1 : 1;
        // One pixel sideways, mirrored for the left arm.
        double ox = side / 16.0;
        // The rotations and scale apply about the hand point and are then undone, so the weapon
        // grows out of the hand rather than from the shoulder pivot.
        poseStack.m_85837_(ox, -oy, 0.0);
        poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(wobble));
        // The second rotation uses 60% of the sway angle.
        poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(wobble * 0.6f));
        poseStack.m_85841_(radScale, lenScale, radScale);
        poseStack.m_85837_(-ox, oy, 0.0);
        // The chance is rolled on every draw, in first and third person, so the particle rate
        // follows the frame rate.
        if (living.m_217043_().m_188501_() < 0.35f) formEffects(living, false);
    }

    private static float ease(float x) {
        return 1f - (1f - x) * (1f - x) * (1f - x); // cubic ease-out: races out, settles at the end
    }

    /** Matter particles at the weapon hand: a burst with sounds when the form changes, a single one otherwise. */
    private static void formEffects(LivingEntity living, boolean onChange) {
        net.minecraft.world.level.block.Block material = EvmetecProperties.getArmMaterial(living);
        net.minecraft.client.multiplayer.ClientLevel level = net.minecraft.client.Minecraft.m_91087_().f_91073_;
        // Effects only play for entities in the current client level, and only when the arm holds
        // matter.
        if (material == null || level == null || living.m_9236_() != level) return;
        net.minecraft.world.level.block.state.BlockState state = material.m_49966_();
        // Body yaw to radians. (-sin, cos) is the facing direction, and the side vector is
        // perpendicular to it, flipped per arm.
        float yaw = living.f_20883_ * ((float) Math.PI / 180F);
        float side = living.m_5737_() == net.minecraft.world.entity.HumanoidArm.RIGHT ? -1 : 1;
        double fx = -Mth.m_14031_(yaw), fz = Mth.m_14089_(yaw);
        double rx = fz * side, rz = -fx * side;
        // The hand point lies 0.45 forward, 0.38 to the weapon side and at 55% of the entity's
        // height.
        double x = living.m_20185_() + fx * 0.45 + rx * 0.38;
        double y = living.m_20186_() + living.m_20206_() * 0.55;
        double z = living.m_20189_() + fz * 0.45 + rz * 0.38;
        net.minecraft.core.particles.BlockParticleOption burst = new net.minecraft.core.particles.BlockParticleOption(
                net.minecraft.core.particles.ParticleTypes.f_123794_, state);
        int count = onChange ? 10 : 1; // one-off burst on change; an occasional particle while growing
        for (int i = 0; i < count; i++) {
            // Each particle is scattered up to ±0.125 on each axis around the hand point.
            level.m_7106_(burst, x + (level.f_46441_.m_188500_() - 0.5) * 0.25, y + (level.f_46441_.m_188500_() - 0.5) * 0.25,
                    z + (level.f_46441_.m_188500_() - 0.5) * 0.25, 0, 0, 0);
        }
        if (onChange) {
            net.minecraft.world.level.block.SoundType s = state.m_60827_();
            // The block's own sound at 0.75 of its pitch, followed by a fixed sound at a higher
            // pitch.
            level.m_7785_(x, y, z, s.m_56777_(), net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, s.m_56774_() * 0.75F, false);
            level.m_7785_(x, y, z, net.minecraft.sounds.SoundEvents.f_276532_, net.minecraft.sounds.SoundSource.PLAYERS, 0.35F, 1.4F, false);
        }
    }

    /**
     * The JSON object is ignored; every instance is built the same way.
     */
    public static AbsorbedMatterRenderLayer parse(JsonObject obj) {
        return new AbsorbedMatterRenderLayer();
    }
}
