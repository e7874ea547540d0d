package net.evmetec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.evmetec.alien.MutantTransformation;
import net.evmetec.material.EvmetecProperties;

/**
 * Client-only transform animation: whenever an entity's alien (from {@link EvmetecProperties#getAlien}) changes,
 * its model is scaled through a short swell-and-settle. The mutant transformation has its own scale/lean animation
 * driven by {@link MutantTransformation#progress}. Callers wrap the model render in {@link #push} and {@link #pop}.
 */
public class TransformAnimator {

    /** Total transform window (ms). */
    private static final long DURATION = 750L;

    /** uuid -> { start ms } for an in-flight transform. */
    private static final Map<UUID, long[]> STARTS = new ConcurrentHashMap<>();
    /** uuid -> last seen alien, to detect the change. */
    private static final Map<UUID, String> LAST = new ConcurrentHashMap<>();
    /** Entities currently pushed (weak — released once the entity is gone). */
    private static final Set<LivingEntity> PUSHED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Progress of the current transform, from 0 (just transformed) to 1. Returns 1 when there's no transform to play.
     */
    private static float progress(LivingEntity owner) {
        String alien = EvmetecProperties.getAlien(owner);
        String last = LAST.put(owner.m_20148_(), alien);
        long now = Util.m_137550_();
        if ("mutant".equals(alien)) {
            // the mutant form animates through pushMutant instead
            STARTS.remove(owner.m_20148_());
            return 1F;
        }
        if (last != null && !last.equals(alien)) {
            STARTS.put(owner.m_20148_(), new long[]{ now });
        }
        long[] s = STARTS.get(owner.m_20148_());
        if (s == null) return 1F;
        float t = (now - s[0]) / (float) DURATION;
        if (t >= 1F) {
            STARTS.remove(owner.m_20148_());
            return 1F;
        }
        return Math.max(0F, t);
    }

    /**
     * Push the transform scale (or the mutant scale/lean from {@link #pushMutant}) onto the pose stack. Does nothing
     * when no transform is playing; pair with {@link #pop}.
     */
    public static void push(LivingEntity owner, PoseStack matrices, float tick) {
        if (pushMutant(owner, matrices, tick)) return;
        float t = progress(owner);
        if (t >= 1F) return;

        // swell from small up to 1.10, then settle linearly back to 1.0
        float s;
        if (t < 0.65F) {
            float u = t / 0.65F;
            float ease = 1F - (1F - u) * (1F - u) * (1F - u);            // ease-out swell-in
            s = 0.30F + 0.80F * ease;                                   // 0.30 -> 1.10
        } else {
            float u = (t - 0.65F) / 0.35F;
            s = 1.10F - 0.10F * u;                                      // 1.10 -> 1.00
        }
        float w = 1F + 0.18F * (float) Math.sin(Math.PI * Math.min(1F, t / 0.8F)); // horizontal bulge

        matrices.m_85836_();
        matrices.m_85841_(s * w, s, s * w);
        PUSHED.add(owner);
    }

    /** Mutant transformation scale/lean (see {@link MutantTransformation}); true if it pushed the pose. */
    private static boolean pushMutant(LivingEntity owner, PoseStack m, float tick) {
        float p = MutantTransformation.progress(owner);
        if (p >= 1F) return false;

        // start at a player's width regardless of the form's size, then grow to the form's own size
        float formScale = Math.max(0.2F, owner.m_20205_() / 0.6F);
        float baseUp = 1F / formScale;

        float s;
        float burst = 0.40F;
        if (p < burst) {
            // two quick pulses at the player's size
            float k = bump(p, 0.20F) + bump(p, 0.30F);
            s = baseUp * (1F + 0.05F * k);
        } else if (p < burst + 0.12F) {
            // grow out to 1.12 of the form's size
            float u = (p - burst) / 0.12F;
            float ease = 1F - (1F - u) * (1F - u);
            s = baseUp + (1.12F - baseUp) * ease;
        } else if (p < burst + 0.20F) {
            // shrink back to the form's size
            float u = (p - burst - 0.12F) / 0.08F;
            s = 1.12F - 0.12F * u;
        } else {
            // normal size, with one faint pulse
            s = 1F + 0.04F * bump(p, 0.68F);
        }

        // wobbling horizontal bulge while growing and after
        float w = 1F;
        if (p >= burst && p < 0.68F) {
            float u = (p - burst) / (0.68F - burst);
            w = 1F + 0.12F * (float) Math.sin(Math.PI * u) * (0.7F + 0.3F * (float) Math.sin(p * 90F));
        }

        // forward lean and drop, held with a slight sway, then straightening up past vertical and settling
        float roar = 0.88F;
        float crouch = 0.80F;
        float lean, lift;
        if (p < 0.12F) {                          // lean in
            float u = p / 0.12F;
            lean = 24F * u;
            lift = 0.08F * u;
        } else if (p < burst) {                   // hold with a shake
            lean = 24F + 3F * (float) Math.sin(p * 120F);
            lift = 0.08F;
        } else if (p < burst + 0.15F) {           // lean further and drop lower
            float u = (p - burst) / 0.15F;
            lean = 24F + 10F * u;
            lift = 0.08F + 0.17F * u;
        } else if (p < crouch) {                  // hold with a sway
            lean = 34F + 2F * (float) Math.sin(p * 100F);
            lift = 0.25F;
        } else if (p < roar) {                    // straighten up past vertical
            float u = (p - crouch) / (roar - crouch);
            lean = 34F - 44F * u;
            lift = 0.25F * (1F - u);
        } else {                                  // ease the backward lean out
            float u = (p - roar) / (1F - roar);
            lean = -10F * (1F - u * u);
            lift = 0F;
        }

        // constant shake, then fading out over the last part
        float shake = p < roar ? 0.025F : 0.04F * (1F - (p - roar) / (1F - roar));
        float st = owner.f_19797_ + tick;
        float shakeX = shake * (float) Math.sin(st * 2.7F);
        float shakeZ = shake * (float) Math.cos(st * 3.3F);

        // undo the body yaw so the lean is applied around the body's own X axis
        float yaw = Mth.m_14189_(tick, owner.f_20884_, owner.f_20883_);
        float pivot = 0.70F * s;                                   // lean about a point 0.7 up the scaled body

        m.m_85836_();
        m.m_252880_(shakeX, -lift * s, shakeZ);
        m.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        m.m_252880_(0F, pivot, 0F);
        m.m_252781_(Axis.f_252529_.m_252977_(lean));
        m.m_252880_(0F, -pivot, 0F);
        m.m_252781_(Axis.f_252436_.m_252977_(yaw));
        m.m_85841_(s * w, s, s * w);
        PUSHED.add(owner);
        return true;
    }

    /** A short sine pulse starting at {@code at} and lasting 0.04 of the progress. */
    private static float bump(float p, float at) {
        float u = (p - at) / 0.04F;
        return (u < 0F || u > 1F) ? 0F : (float) Math.sin(Math.PI * u);
    }

    /** Undo the pose pushed for this entity, if any. */
    public static void pop(LivingEntity owner, PoseStack matrices) {
        if (PUSHED.remove(owner)) {
            matrices.m_85849_();
        }
    }
}
