package net.evmetec.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.AbsorbTarget;
import net.evmetec.material.EvmetecProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Anima a troca de skin material como uma frente que se espalha: cada pixel
 * guarda sua distância à origem da mudança e a textura viva é recomposta em passos.
 */
public class MatterSpreadAnimator {

    private static final long DURATION = 1400L;
    private static final int STEPS = 40;
    private static final int SIZE = 256;
    private static final int SCALE = 4;

    private static final Map<UUID, State> STATES = new HashMap<>();

    private static class State {
        String key;
        Block[] parts;
        Block[] from;
        String[] upperNow;    // camada superior atual
        String[] fromUpper;
        boolean reverse;      // true: só peças removidas
        long start = -1;
        int lastStep = -1;
        int mapKey;
        DynamicTexture texture;
        ResourceLocation id;
    }

    public static boolean animating(Entity entity) {
        State state = STATES.get(entity.m_20148_());
        return state != null && state.start >= 0;
    }

    /** Skin estática final ou, durante a espalhada, a textura viva. */
    @Nullable
    public static ResourceLocation skinFor(Entity entity, Block[] parts) {
        String key = key(parts);
        State state = STATES.computeIfAbsent(entity.m_20148_(), uuid -> new State());
        long now = Util.m_137550_();

        if (state.key == null) {
            state.key = key;
            state.parts = parts.clone();
            state.upperNow = MatterSkinBuilder.currentUpper();
        } else if (state.key.equals(key)) {
            state.upperNow = MatterSkinBuilder.currentUpper();
        } else {
            boolean left = entity instanceof LivingEntity living && living.m_5737_() == HumanoidArm.LEFT;
            int changed = 0;
            for (int i = 0; i < parts.length; i++) {
                if (state.parts[i] != parts[i]) changed |= 1 << i;
            }
            // Corpo inteiro: mapa único (chave 0) que parte da mão principal.
            boolean whole = EvmetecProperties.getTarget(entity) == AbsorbTarget.WHOLE
                    && Integer.bitCount(changed) > 1;
            state.mapKey = (whole ? 0 : changed) | (left ? 64 : 0);
            // Só perdeu peça(s): a animação corre ao contrário.
            boolean lostOnly = changed != 0;
            for (int i = 0; i < parts.length; i++) {
                if ((changed & (1 << i)) != 0 && parts[i] != null) lostOnly = false;
            }
            state.reverse = lostOnly;
            state.from = state.parts;
            state.fromUpper = state.upperNow;
            state.upperNow = MatterSkinBuilder.currentUpper();
            state.parts = parts.clone();
            state.key = key;
            state.start = now;
            state.lastStep = -1;
        }

        // A duração da ida escala com a maestria; a volta tem duração fixa.
        long duration = state.reverse ? DURATION : (long) (DURATION * MatterMastery.spreadTime(entity));
        if (state.start < 0 || now - state.start >= duration) {
            state.start = -1;
            return hasAny(parts) || MatterSkinBuilder.hasUpper() ? MatterSkinBuilder.getSkin(parts) : null;
        }

        int step = (int) ((now - state.start) * STEPS / duration);
        if (step != state.lastStep) {
            state.lastStep = step;
            compose(state, (step + 1) / (float) STEPS);
        }
        return state.id;
    }

    /**
     * Recompõe a textura viva: na ida, os pixels dentro da frente mostram a skin
     * nova; na volta, a frente recua e dentro dela fica a skin antiga. A borda da
     * frente é clareada.
     */
    private static void compose(State state, float progress) {
        if (state.texture == null) {
            state.texture = new DynamicTexture(SIZE, SIZE, true);
            state.id = new ResourceLocation("evmetec", "matter_spread/" + UUID.randomUUID());
            Minecraft.m_91087_().m_91097_().m_118495_(state.id, state.texture);
        }
        NativeImage target = state.texture.m_117991_();
        NativeImage from = image(state.from, state.fromUpper, true);
        NativeImage to = image(state.parts, null, false);
        float[] dist = distances(state.mapKey);
        float span = MAX_DIST.getOrDefault(state.mapKey, 1.0F) + 2.0F;
        float front = state.reverse ? (1.0F - progress) * span : progress * span;
        if (target == null) return;

        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                float d = dist[y * SIZE + x];
                int color;
                if (state.reverse) {
                    // Na volta, dentro da frente ainda fica a skin antiga.
                    if (d <= front) {
                        color = from != null ? from.m_84985_(x, y) : 0;
                        if (front - d < 1.2F && ((color >>> 24) & 0xFF) > 0) color = brighten(color);
                    } else {
                        color = to != null ? to.m_84985_(x, y) : 0;
                    }
                } else if (d <= front) {
                    color = to != null ? to.m_84985_(x, y) : 0;
                    if (front - d < 1.2F && ((color >>> 24) & 0xFF) > 0) color = brighten(color);
                } else {
                    color = from != null ? from.m_84985_(x, y) : 0;
                }
                target.m_84988_(x, y, color);
            }
        }
        state.texture.m_117985_();
    }

    @Nullable
    private static NativeImage image(@Nullable Block[] parts, @Nullable String[] upper, boolean before) {
        // Sem peças nem camada superior não há textura de origem.
        if (parts == null || (!hasAny(parts) && !(before ? hasUpperIn(upper) : MatterSkinBuilder.hasUpper()))) return null;
        // O antes usa a camada superior antiga.
        AbstractTexture texture = Minecraft.m_91087_().m_91097_().m_118506_(
                before ? MatterSkinBuilder.getSkinWithUpper(parts, upper) : MatterSkinBuilder.getSkin(parts));
        return texture instanceof DynamicTexture dynamic ? dynamic.m_117991_() : null;
    }

    private static boolean hasUpperIn(@Nullable String[] upper) {
        if (upper == null) return false;
        for (String u : upper) if (u != null && !u.isEmpty() && !u.equals("-")) return true;
        return false;
    }

    private static int brighten(int c) {
        int r = Math.min(255, (c & 0xFF) + 50);
        int g = Math.min(255, ((c >> 8) & 0xFF) + 50);
        int b = Math.min(255, ((c >> 16) & 0xFF) + 50);
        return (c & 0xFF000000) | (b << 16) | (g << 8) | r;
    }

    private static boolean hasAny(Block[] parts) {
        return Arrays.stream(parts).anyMatch(block -> block != null);
    }

    private static String key(Block[] parts) {
        return Arrays.stream(parts)
                .map(b -> b == null ? "" : BuiltInRegistries.f_256975_.m_7981_(b).toString())
                .collect(Collectors.joining(";"));
    }

    // {parte, pivô x,y,z, canto x,y,z, largura, altura, profundidade, u, v}
    private static final float[][] PARTS = {
            {0f, 0f, 0f,0f,-4,-8,   -4,8,8,8,   0,0},    // cabeça interna
            {0f, 0f, 0f,0f,-4,-8,   -4,8,8,8,   32,0},   // cabeça externa
            {1f, 0f,0f,0f, -4,0,-2,  8,12,4,     16,16}, // corpo interno
            {1f, 0f,0f,0f, -4,0,-2,  8,12,4,     16,32}, // corpo externo
            {2f, -5f,2f,0f, -3,-2,-2, 4,12,4,    40,16}, // braço direito interno
            {2f, -5f,2f,0f, -3,-2,-2, 4,12,4,    40,32}, // braço direito externo
            {3f, 5f,2f,0f,  -1,-2,-2, 4,12,4,    32,48}, // braço esquerdo interno
            {3f, 5f,2f,0f,  -1,-2,-2, 4,12,4,    48,48}, // braço esquerdo externo
            {4f, -1.9f,12f,0f, -2,0,-2, 4,12,4,  0,16},  // perna direita interna
            {4f, -1.9f,12f,0f, -2,0,-2, 4,12,4,  0,32},  // perna direita externa
            {5f, 1.9f,12f,0f,  -2,0,-2, 4,12,4,  16,48}, // perna esquerda interna
            {5f, 1.9f,12f,0f,  -2,0,-2, 4,12,4,  0,48},  // perna esquerda externa
    };

    // Mapas de distância por chave (bits das partes mudadas, 64 = canhoto),
    // calculados sob demanda; MAX_DIST guarda a maior distância relevante de cada mapa.
    private static final Map<Integer, float[]> MAPS = new HashMap<>();
    private static final Map<Integer, Float> MAX_DIST = new HashMap<>();

    private static float[] distances(int mapKey) {
        return MAPS.computeIfAbsent(mapKey, MatterSpreadAnimator::compute);
    }

    // Ponto de origem da frente para cada parte mudada.
    private static final float[][] ORIGINS = {
            {0f, -4f, -4f}, {0f, 4f, -2f}, {-6f, 12f, 0f},
            {6f, 12f, 0f}, {-1.9f, 24f, 0f}, {1.9f, 24f, 0f}
    };

    private static float[] compute(int mapKey) {
        boolean left = (mapKey & 64) != 0;
        int changed = mapKey & 63;
        // Sem partes mudadas, a frente parte da mão principal e segue pelo ombro.
        float side = left ? 1f : -1f;
        float[] hand = {6f * side, 12f, 0f};
        float[] shoulder = {4f * side, 1f, 0f};
        float armLength = dist(hand, shoulder);
        int handArm = left ? 3 : 2;

        float[] result = new float[SIZE * SIZE];
        float maxDist = 1.0F;
        Arrays.fill(result, Float.MAX_VALUE);

        for (float[] p : PARTS) {
            int part = (int) p[0];
            float px = p[1], py = p[2], pz = p[3], mx = p[4], my = p[5], mz = p[6];
            float w = p[7], h = p[8], d = p[9];
            int u = (int) p[10], v = (int) p[11];
            int[][] faces = {
                    {u + (int) d, v, (int) w, (int) d},                 // top
                    {u + (int) (d + w), v, (int) w, (int) d},           // bottom
                    {u, v + (int) d, (int) d, (int) h},                 // right
                    {u + (int) d, v + (int) d, (int) w, (int) h},       // front
                    {u + (int) (d + w), v + (int) d, (int) d, (int) h}, // left
                    {u + (int) (2f * d + w), v + (int) d, (int) w, (int) h} // back
            };
            for (int f = 0; f < 6; f++) {
                int[] r = faces[f];
                for (int i = 0; i < r[2]; i++) {
                    for (int j = 0; j < r[3]; j++) {
                        float x, y, z;
                        switch (f) {
                            case 0 -> { x = mx + i + 0.5f; y = my; z = mz + j + 0.5f; }
                            case 1 -> { x = mx + i + 0.5f; y = my + h; z = mz + j + 0.5f; }
                            case 2 -> { x = mx; y = my + j + 0.5f; z = mz + i + 0.5f; }
                            case 3 -> { x = mx + i + 0.5f; y = my + j + 0.5f; z = mz; }
                            case 4 -> { x = mx + w; y = my + j + 0.5f; z = mz + i + 0.5f; }
                            default -> { x = mx + w - i - 0.5f; y = my + j + 0.5f; z = mz + d; }
                        }
                        float[] point = {px + x, py + y, pz + z};
                        float distance;
                        if (changed == 0) {
                            distance = part == handArm ? dist(point, hand) : armLength + dist(point, shoulder);
                        } else {
                            // A frente parte de cada peça mudada.
                            distance = Float.MAX_VALUE;
                            for (int o = 0; o < ORIGINS.length; o++) {
                                if ((changed & (1 << o)) != 0) distance = Math.min(distance, dist(point, ORIGINS[o]));
                            }
                        }
                        // Só as partes mudadas (ou todas, no mapa do corpo inteiro)
                        // contam para a distância máxima.
                        if ((changed == 0 || (changed & (1 << part)) != 0) && distance < Float.MAX_VALUE) {
                            maxDist = Math.max(maxDist, distance);
                        }
                        for (int sx = 0; sx < SCALE; sx++) {
                            for (int sy = 0; sy < SCALE; sy++) {
                                result[((r[1] + j) * SCALE + sy) * SIZE + (r[0] + i) * SCALE + sx] = distance;
                            }
                        }
                    }
                }
            }
        }
        MAX_DIST.put(mapKey, maxDist);
        return result;
    }

    private static float dist(float[] a, float[] b) {
        float dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
