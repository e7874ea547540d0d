/*
 * Lets Evmetec aliens be drawn with Evmetec's own layers in place of eleven Alien Evo alien
 * layers, without changing the layers anyone else sees. A fixed table pairs each Alien Evo layer
 * id with an Evmetec layer id. apply() reads the render layer manager's private map by reflection
 * and copies it. In the copy, each pair found is wrapped in a Switch, and the copy is written
 * back. The cached field handle, the last written map and the failure flag are shared across
 * calls, so apply() can be called repeatedly and only patches a map it has not seen.
 * forAnimation() turns a Switch into one compound of both models for animation code.
 */
package net.evmetec.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.evmetec.EvmetecMod;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.util.context.DataContext;

/** Replaces Alien Evo's alien render layers with Switches that render Evmetec's own model for
 *  Evmetec aliens and Alien Evo's model for everyone else. */
public class AlienLayerOverrides {
    /** Alien Evo layer id -> the Evmetec layer used in its place for Evmetec aliens. */
    private static final Map<ResourceLocation, ResourceLocation> OVERRIDES = new HashMap<>();
    static {
        // Each pair is an Alien Evo path and an Evmetec name; for example,
        // {"aliens/alien_1/pyronite", "pyronite"} maps alienevo:aliens/alien_1/pyronite to
        // evmetec:alien/pyronite.
        for (String[] pair : new String[][]{
                {"aliens/alien_1/pyronite", "pyronite"}, {"aliens/alien_2/vulpimancer", "vulpimancer"},
                {"aliens/alien_3/petrosapien", "petrosapien"}, {"aliens/alien_4/kineceleran", "kineceleran"},
                {"aliens/alien_5/galvan", "galvan"}, {"aliens/alien_6/tetramand", "tetramand"},
                {"aliens/alien_7/lepidopterran", "lepidopterran"}, {"aliens/alien_8/piscciss_volann", "piscciss_volann"},
                {"aliens/alien_9/galvanic_mechamorph", "galvanic_mechamorph"}, {"aliens/alien_10/ectonurite", "ectonurite"},
                {"aliens/alien_11/arburian_pelarota", "arburian_pelarota"}}) {
            OVERRIDES.put(new ResourceLocation("alienevo", pair[0]),
                    new ResourceLocation("evmetec", "alien/" + pair[1]));
        }
    }

    /**
     * Reflective handle to the manager's renderLayers field, looked up on the first call that
     * finds a manager and reused afterwards.
     */
    private static java.lang.reflect.Field field;
    /** The map last written back, so the same map is not patched twice. */
    private static Object patched;
    /**
     * Set by any exception in apply(); once true, every later call returns at once, so the warning
     * is logged a single time.
     */
    private static boolean failed;

    /** Wraps each overridden Alien Evo layer in a Switch and writes the patched layer map back
     *  into the manager by reflection. */
    public static void apply() {
        if (failed) return;
        try {
            var manager = net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager.getInstance();
            // A missing manager does not set failed, so a later call can still patch once the
            // manager exists.
            if (manager == null) return;
            if (field == null) {
                field = net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager.class
                        .getDeclaredField("renderLayers");
                field.setAccessible(true);
            }
            // The cast is unchecked; if the field holds something that is not a map, the resulting
            // exception is caught below and disables patching.
            var current = (java.util.Map<ResourceLocation, net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer>) field.get(manager);
            // The check is by identity. If the manager still holds the map written last time,
            // nothing is done. A newly loaded map is a different object and gets patched again.
            if (current == null || current == patched) return;
            /** The manager's map is replaced by a patched copy rather than changed in place. */
            var copy = new java.util.HashMap<>(current);
            for (var entry : OVERRIDES.entrySet()) {
                // Both lookups read the unpatched map, so the Evmetec layer must be loaded under
                // its own id. That entry also stays in the copy under its own id.
                var ours = current.get(entry.getValue());
                var original = current.get(entry.getKey());
                // Skipping an existing Switch stops a map that already holds patched entries from
                // wrapping a Switch inside another Switch.
                if (ours == null || original == null || original instanceof Switch) continue;
                copy.put(entry.getKey(), new Switch(original, ours));
            }
            field.set(manager, copy);
            // Recorded only after the write succeeds, so the identity check in the next call
            // recognises this map.
            patched = copy;
        } catch (Exception e) {
            failed = true;
            EvmetecMod.LOGGER.warn("Couldn't swap in the badge-free alien models", e);
        }
    }

    /** The layer an animation should drive: for a Switch, both of its models, flattened into one compound. */
    public static net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer forAnimation(
            net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer layer) {
        // For example, a Switch whose original is a compound of A and B and whose Evmetec layer is
        // C yields a compound [A, B, C].
        if (layer instanceof Switch sw) {
            var all = new java.util.ArrayList<net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer>();
            flatten(sw.original, all);
            flatten(sw.evmetec, all);
            return new net.threetag.palladium.client.renderer.renderlayer.CompoundPackRenderLayer(all);
        }
        return layer;
    }

    /** Collects the plain layers inside compounds and Switches. */
    private static void flatten(net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer layer,
            java.util.List<net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer> into) {
        // Recurses through nested compounds and Switches; null layers are dropped rather than
        // added.
        if (layer instanceof net.threetag.palladium.client.renderer.renderlayer.CompoundPackRenderLayer c) {
            for (var inner : c.layers()) flatten(inner, into);
        } else if (layer instanceof Switch sw) {
            flatten(sw.original, into); flatten(sw.evmetec, into);
        } else if (layer != null) into.add(layer);
    }

    /** Uses the Evmetec layer for Evmetec aliens and the original layer otherwise. */
    public static class Switch implements net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer {
        private final net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer original;
        private final net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer evmetec;

        Switch(net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer original,
                net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer evmetec) {
            this.original = original;
            this.evmetec = evmetec;
        }

        private net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer pick(net.minecraft.world.entity.Entity entity) {
            // A null entity, or one that is not an Evmetec alien, gets the original layer.
            return entity != null && EvmetecProperties.isAlien(entity) ? evmetec : original;
        }

        private net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer pick(DataContext context) {
            // A null context falls through to the original layer.
            return pick(context == null ? null : context.getEntity());
        }

        @Override
        public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource, net.minecraft.client.model.EntityModel<net.minecraft.world.entity.Entity> parentModel, int packedLight, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            pick(context).render(context, poseStack, bufferSource, parentModel, packedLight, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
        }

        @Override
        public void renderArm(DataContext context, net.minecraft.world.entity.HumanoidArm arm, net.minecraft.client.renderer.entity.player.PlayerRenderer playerRenderer, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
            pick(context).renderArm(context, arm, playerRenderer, poseStack, bufferSource, packedLight);
        }

        @Override
        public net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer addCondition(net.threetag.palladium.condition.Condition condition, net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer.PerspectiveConditionContext context) {
            // Conditions go to both layers, so each one behaves the same whichever is picked.
            // Returning this keeps the Switch in place of either inner layer.
            original.addCondition(condition, context);
            evmetec.addCondition(condition, context);
            return this;
        }

        @Override
        public java.util.List<net.threetag.palladium.entity.BodyPart> getHiddenBodyParts(net.minecraft.world.entity.LivingEntity entity) {
            // The parts hidden follow the same per-entity choice as rendering, so they match the
            // model actually drawn.
            return pick(entity).getHiddenBodyParts(entity);
        }

        /** Both layers are loaded and unloaded along with the Switch. */
        @Override
        public void onLoad() { original.onLoad(); evmetec.onLoad(); }

        @Override
        public void onUnload() { original.onUnload(); evmetec.onUnload(); }

        @Override
        public boolean isOrContains(net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer layer) {
            // Matching either inner layer lets lookups that test containment still find Alien
            // Evo's or Evmetec's layer through the Switch.
            return layer == this || original.isOrContains(layer) || evmetec.isOrContains(layer);
        }

        /** The state comes from the original layer. */
        @Override
        public net.threetag.palladium.client.renderer.renderlayer.RenderLayerStates.State createState() {
            return original.createState();
        }

        @Override
        public void createSnapshot(DataContext context, net.minecraft.client.model.EntityModel<net.minecraft.world.entity.Entity> parentModel, java.util.function.Consumer<net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer.Snapshot> consumer) {
            // The snapshot is taken from whichever layer render() would use for this context.
            pick(context).createSnapshot(context, parentModel, consumer);
        }
    }
}
