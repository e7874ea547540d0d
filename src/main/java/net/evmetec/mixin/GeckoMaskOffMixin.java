/*
 * Hides bones of a GeckoLib form model while one player is drawn and shows them again before the
 * next draw. At the start of applyBaseTransformations, evmetec$unmask unhides every bone stored in
 * the three evmetec$ fields. At its end, evmetec$mask hides the parts a half-mix leaves out and,
 * while the mask is off, the head and an optional extra bone, storing each one. The hooks must run
 * in that order, or a bone hidden for one entity would stay hidden for the next.
 */
package net.evmetec.mixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.alien.AlienForms;
import net.evmetec.alien.HalfMix;
import net.evmetec.client.MaskOffLayer;
import net.evmetec.material.EvmetecProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides GeckoLib form bones per frame: the head while the mask is off (see MaskOffLayer)
 * and the parts a half-mix leaves out.
 */
@Mixin(targets = "net.threetag.palladium.compat.geckolib.renderlayer.GeckoRenderLayerModel", remap = false)
public abstract class GeckoMaskOffMixin {

    @Shadow(remap = false)
    protected Entity currentEntity;

    /**
     * Head bone this instance hid in the last frame, or null; only bones it hid itself are stored,
     * so unmask never reveals a bone hidden by something else.
     */
    @Unique
    private Object evmetec$hidden;

    @Unique
    private Object evmetec$hiddenExtra;

    /** Bones hidden for the half-mix in the current frame. */
    @Unique
    private final List<Object> evmetec$mixHidden = new ArrayList<>();

    /** Which half-mix species the current frame's model is, or null. */
    @Unique
    private String evmetec$species() {
        // Reads modelProvider and currentState by reflection and passes the state to the first
        // public one-argument getModelResource found; the returned id's string goes to
        // HalfMix.speciesOf. Any reflection failure yields null, which skips the half-mix step.
        try {
            Class<?> self = Class.forName("net.threetag.palladium.compat.geckolib.renderlayer.GeckoRenderLayerModel");
            Field mpField = self.getDeclaredField("modelProvider");
            mpField.setAccessible(true);
            Field csField = self.getDeclaredField("currentState");
            csField.setAccessible(true);
            Object mp = mpField.get(this);
            Object cs = csField.get(this);
            if (mp == null || cs == null) return null;
            for (Method m : mp.getClass().getMethods()) {
                if (m.getName().equals("getModelResource") && m.getParameterCount() == 1) {
                    Object id = m.invoke(mp, cs);
                    return id == null ? null : HalfMix.speciesOf(id.toString());
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The model's "head" bone, read by reflection. */
    @Unique
    private static Field evmetec$headField;

    @Unique
    private Object evmetec$head() {
        try {
            // The field is looked up once and cached in a static shared by all instances; a failed
            // lookup leaves it null, so the next call tries again.
            if (evmetec$headField == null) {
                Class<?> self = Class.forName("net.threetag.palladium.compat.geckolib.renderlayer.GeckoRenderLayerModel");
                evmetec$headField = self.getDeclaredField("head");
                evmetec$headField.setAccessible(true);
            }
            return evmetec$headField.get(this);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Inject(method = "applyBaseTransformations", at = @At("HEAD"), remap = false, require = 0)
    private void evmetec$unmask(EntityModel<?> base, CallbackInfo ci) {
        if (this.evmetec$hidden != null) {
            MaskOffLayer.setHidden(this.evmetec$hidden, false);
            this.evmetec$hidden = null;
        }
        // Cleared after unhiding so the list holds only the current frame's bones.
        for (Object bone : this.evmetec$mixHidden) {
            MaskOffLayer.setHidden(bone, false);
        }
        this.evmetec$mixHidden.clear();
        if (this.evmetec$hiddenExtra != null) {
            MaskOffLayer.setHidden(this.evmetec$hiddenExtra, false);
            this.evmetec$hiddenExtra = null;
        }
    }

    @Inject(method = "applyBaseTransformations", at = @At("TAIL"), remap = false, require = 0)
    private void evmetec$mask(EntityModel<?> base, CallbackInfo ci) {
        // Hide the bones of the parts the half-mix leaves out.
        try {
            // This step has its own try, so a failure here still lets the head step below run.
            if (this.currentEntity instanceof Player mixer
                    && !EvmetecProperties.getHalfMix(mixer).isEmpty()) {
                String species = evmetec$species();
                if (species != null) {
                    HalfMix.alignToFrame(this, mixer, species);
                    for (String part : HalfMix.PARTS) {
                        if (!HalfMix.leavesOut(mixer, species, part)) continue;
                        for (String name : HalfMix.bones(part)) {
                            Object bone = MaskOffLayer.bone(this, name);
                            // A bone name the model lacks gives null and is skipped.
                            if (bone != null && !MaskOffLayer.isHidden(bone)) {
                                MaskOffLayer.setHidden(bone, true);
                                this.evmetec$mixHidden.add(bone);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        try {
            Object head = this.evmetec$head();
            if (head == null || !(this.currentEntity instanceof Player player)) return;
            // The head is hidden only for a non-half alien form with the mask off, and only if it
            // isn't already hidden.
            if (!EvmetecProperties.isAlien(player) || !EvmetecProperties.isMaskOff(player)
                    || AlienForms.isHalf(EvmetecProperties.getAlien(player))
                    || MaskOffLayer.isHidden(head)) return;
            MaskOffLayer.record(player, head, this);
            MaskOffLayer.setHidden(head, true);
            this.evmetec$hidden = head;
            // some forms hide an extra bone along with the head
            String extra = MaskOffLayer.hiddenWithHead(EvmetecProperties.getAlien(player));
            // A null name from hiddenWithHead, or a bone the model lacks, leaves only the head
            // hidden.
            Object eb = extra == null ? null : MaskOffLayer.bone(this, extra);
            if (eb != null && !MaskOffLayer.isHidden(eb)) {
                MaskOffLayer.setHidden(eb, true);
                this.evmetec$hiddenExtra = eb;
            }
        } catch (Exception ignored) {
        }
    }
}
