package net.evmetec.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.evmetec.EvmetecMod;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a 64x64 player skin from the textures of the mobs chosen for each body part.
 * Each part is painted from the matching region of its mob's texture; regions the mob
 * doesn't cover are filled with a tile taken from that texture.
 *
 * <p>Client-side only: built skins are uploaded as dynamic textures and cached by their
 * part configuration.
 */
public class DnaSkinBuilder {
    /** Loaded mob textures per type; empty when the texture could not be read. */
    private static final Map<EntityType<?>, Optional<MobTexture>> MOBS = new HashMap<>();

    /**
     * Fixed head position and hide search region for mobs whose texture layout isn't found
     * well automatically: {@code headU, headV, hideX0, hideY0, hideX1, hideY1}, in 64-wide texels.
     */
    private record Layout(int headU, int headV, int hideX0, int hideY0, int hideX1, int hideY1) {}

    private static final Map<EntityType<?>, Layout> LAYOUTS = Map.of(
            EntityType.f_20479_, new Layout(32, 4, 0, 12, 32, 32),
            EntityType.f_20554_, new Layout(32, 4, 0, 12, 32, 32)
    );

    /** Separate fur textures whose patch replaces the hide and covers the overlay layer. */
    private static final Map<EntityType<?>, ResourceLocation> FUR = Map.of(
            EntityType.f_20520_, new ResourceLocation("textures/entity/sheep/sheep_fur.png")
    );

    private static final Map<String, ResourceLocation> SKINS = new LinkedHashMap<String, ResourceLocation>(16, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, ResourceLocation> eldest) {
            if (size() > 16) {
                Minecraft.m_91087_().m_91097_().m_118513_(eldest.getValue());
                return true;
            }
            return false;
        }
    };
    private static int counter = 0;

    /**
     * The player skin's texture boxes as {@code {u, v, w, h, d, part, overlay}}, on the
     * 64x64 grid. Each part has its base box followed by its overlay box.
     */
    private static final int[][] BOXES = {
            {0, 0, 8, 8, 8, 0, 0}, // head
            {32, 0, 8, 8, 8, 0, 1},
            {16, 16, 8, 12, 4, 1, 0}, // body
            {16, 32, 8, 12, 4, 1, 1},
            {40, 16, 4, 12, 4, 2, 0}, // right arm
            {40, 32, 4, 12, 4, 2, 1},
            {32, 48, 4, 12, 4, 3, 0}, // left arm
            {48, 48, 4, 12, 4, 3, 1},
            {0, 16, 4, 12, 4, 4, 0}, // right leg
            {0, 32, 4, 12, 4, 4, 1},
            {16, 48, 4, 12, 4, 5, 0}, // left leg
            {0, 48, 4, 12, 4, 5, 1},
    };

    /** The cached skin for a set of part mobs ({@code null} slots stay unpainted); null when no part has a mob. */
    @Nullable
    public static ResourceLocation getSkin(EntityType[] parts) {
        String key = Arrays.stream(parts)
                .map(t -> t == null ? "" : BuiltInRegistries.f_256780_.m_7981_(t).toString())
                .collect(Collectors.joining(";"));
        if (key.replace(";", "").isEmpty()) return null; // no mob for any part
        ResourceLocation cached = SKINS.get(key);
        if (cached != null) return cached;
        NativeImage skin = new NativeImage(NativeImage.Format.RGBA, 64, 64, true); // starts fully transparent
        for (int[] box : BOXES) {
            EntityType<?> t = parts[box[5]];
            MobTexture mob = t == null ? null : mob(t);
            if (mob == null) continue;
            mob.paint(skin, box);
        }
        ResourceLocation id = new ResourceLocation("evmetec", "dna_skin/" + (counter++));
        Minecraft.m_91087_().m_91097_().m_118495_(id, new DynamicTexture(skin));
        SKINS.put(key, id);
        return id;
    }

    /** A mob's texture, loaded once and cached. */
    @Nullable
    private static MobTexture mob(EntityType<?> type) {
        return MOBS.computeIfAbsent(type, t -> Optional.ofNullable(MobTexture.load(t))).orElse(null);
    }

    /** One mob's main texture, replaying its box UVs onto a player skin. */
    private static class MobTexture {
        private final int[] pixels; // ARGB
        private final int width, height;
        private final float scale; // texture texels per player texel: 1 for a 64-wide texture
        private final boolean humanoid, legacy;
        private int[] hide; // tile used to fill skin areas the mob's texture doesn't cover
        private int hideSize; // that tile's side, in player texels
        private boolean fluffy; // has a fur coat: the overlay layer is painted with the hide too
        private int headU = 0, headV = 0; // where this mob's head sits in its texture, for the head box

        private MobTexture(NativeImage image, boolean humanoid) {
            this.width = image.m_84982_();
            this.height = image.m_85084_();
            this.pixels = new int[width * height];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) pixels[y * width + x] = image.m_84985_(x, y);
            this.scale = width / 64f;
            this.humanoid = humanoid;
            this.legacy = height * 2 <= width;
            int[] found = null;
            // Pick the hide tile, trying the largest patch size first.
            int size = 0;
            for (int s : new int[]{16, 12, 8}) {
                found = findPatch(s, true); // prefer a region outside the head area
                if (found == null) found = findPatch(s, false);
                if (found != null) {
                    size = s;
                    break;
                }
            }
            if (found == null) { // degenerate texture: fall back to its average color
                found = new int[64];
                Arrays.fill(found, averageColor());
                size = 8;
            }
            this.hide = found;
            this.hideSize = size;
        }

        /** Build from the texture this mob's renderer uses; null if it can't be read. */
        @Nullable
        static MobTexture load(EntityType<?> type) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return null;
            try {
                Entity dummy = type.m_20615_(mc.f_91073_);
                if (dummy == null) return null;
                EntityRenderer renderer = mc.m_91290_().m_114382_(dummy);
                ResourceLocation loc = renderer.m_5478_(dummy);
                boolean humanoid = renderer instanceof LivingEntityRenderer<?, ?> l && l.m_7200_() instanceof HumanoidModel;
                MobTexture m;
                try (InputStream in = mc.m_91098_().m_213713_(loc).orElseThrow().m_215507_();
                     NativeImage img = NativeImage.m_85058_(in)) {
                    m = new MobTexture(img, humanoid);
                }
                // Types with a known layout use its head position and search its region for the hide.
                Layout layout = LAYOUTS.get(type);
                if (layout != null) {
                    m.headU = layout.headU();
                    m.headV = layout.headV();
                    for (int s : new int[]{16, 12, 8}) {
                        int[] hit = m.findPatch(s, false, layout.hideX0(), layout.hideY0(), layout.hideX1(), layout.hideY1());
                        if (hit != null) {
                            m.hide = hit;
                            m.hideSize = s;
                            break;
                        }
                    }
                }
                // A separate fur texture supplies the hide and marks the mob as fluffy.
                ResourceLocation coat = FUR.get(type);
                if (coat != null) {
                    try (InputStream in = mc.m_91098_().m_213713_(coat).orElseThrow().m_215507_();
                         NativeImage img = NativeImage.m_85058_(in)) {
                        MobTexture fur = new MobTexture(img, false);
                        m.hide = fur.hide;
                        m.hideSize = fur.hideSize;
                        m.fluffy = true;
                    } catch (Exception e) {
                        EvmetecMod.LOGGER.warn("Could not read coat texture {}", coat, e);
                    }
                }
                return m;
            } catch (Exception e) {
                EvmetecMod.LOGGER.warn("Could not read texture for {}", type, e);
                return null;
            }
        }

        /** Paint one layer of one player box from this mob's matching UV rectangle. */
        void paint(NativeImage skin, int[] box) {
            int u = box[0], v = box[1], w = box[2], h = box[3], d = box[4], part = box[5];
            boolean overlay = box[6] == 1;
            int su, sv;
            if (humanoid) {
                if (legacy && v >= 32) {
                    if (overlay) return; // a 64x32 texture has no overlay for these parts
                    su = part == 3 ? 40 : 0; // legacy left limbs reuse the right arm and leg
                    sv = 16;
                } else {
                    su = u;
                    sv = v;
                }
            } else if (overlay) {
                if (fluffy) paintHide(skin, box, part == 0);
                return; // other non-humanoid mobs leave the overlay empty
            } else if (part != 0) {
                // Non-humanoid body and limbs are filled with the hide.
                paintHide(skin, box, false);
                return;
            } else {
                // The head copies the mob's own head texture.
                su = headU;
                sv = headV;
            }
            int boxW = 2 * d + 2 * w;
            int boxH = d + h;
            for (int x = 0; x < boxW; x++)
                for (int y = 0; y < boxH; y++) {
                    if (y < d && !(x >= d && x < d + 2 * w)) continue;
                    int c = sample(su + x, sv + y);
                    if (((c >>> 24) & 0xFF) == 0) {
                        // Transparent overlay texels stay transparent; base texels take the hide.
                        if (overlay) continue;
                        c = hideAt(u + x, v + y);
                    }
                    skin.m_84988_(u + x, v + y, c | 0xFF000000);
                }
        }

        private int sample(int x, int y) {
            int sx = (int) (x * scale), sy = (int) (y * scale);
            return sx < 0 || sy < 0 || sx >= width || sy >= height ? 0 : pixels[sy * width + sx];
        }

        /** Fill a player box with the hide tile, optionally leaving its front and bottom faces empty. */
        private void paintHide(NativeImage skin, int[] box, boolean spareFace) {
            int u = box[0], v = box[1], w = box[2], h = box[3], d = box[4];
            for (int x = 0; x < 2 * d + 2 * w; x++)
                for (int y = 0; y < d + h; y++) {
                    if (y < d && !(x >= d && x < d + 2 * w)) continue;
                    if (spareFace && ((y >= d && x >= d && x < d + w) || (y < d && x >= d + w))) continue;
                    skin.m_84988_(u + x, v + y, hideAt(u + x, v + y) | 0xFF000000);
                }
        }

        /** The hide color at a player texel, tiled from the hide patch. */
        private int hideAt(int x, int y) {
            return hide[Math.floorMod(y, hideSize) * hideSize + Math.floorMod(x, hideSize)];
        }

        /**
         * The most varied, almost fully opaque square of {@code size64} player texels in the
         * texture, resampled to {@code size64 x size64}; null if no such square exists.
         */
        @Nullable
        private int[] findPatch(int size64, boolean avoidHead) {
            return findPatch(size64, avoidHead, 0, 0, 64, Math.round(height / scale));
        }

        @Nullable
        private int[] findPatch(int size64, boolean avoidHead, int x0, int y0, int x1, int y1) {
            int size = Math.max(1, Math.round(size64 * scale));
            int ax0 = Math.round(x0 * scale), ay0 = Math.round(y0 * scale);
            int ax1 = Math.min(width, Math.round(x1 * scale)), ay1 = Math.min(height, Math.round(y1 * scale));
            int headW = Math.round(32 * scale), headH = Math.round(16 * scale); // this mob's head rect
            int bx = -1, by = -1;
            double best = -1;
            int stride = Math.max(1, Math.round(scale));
            for (int y = ay0; y + size <= ay1; y += stride)
                for (int x = ax0; x + size <= ax1; x += stride) {
                    if (avoidHead && x < headW && y < headH) continue;
                    int n = 0;
                    double sum = 0, sq = 0;
                    for (int i = y; i < y + size; i++)
                        for (int j = x; j < x + size; j++) {
                            int c = pixels[i * width + j];
                            if (((c >>> 24) & 0xFF) <= 200) continue; // near-transparent pixels don't vote
                            int lum = (c & 0xFF) + ((c >> 8) & 0xFF) + ((c >> 16) & 0xFF);
                            n++;
                            sum += lum;
                            sq += (double) lum * lum;
                        }
                    if (n < size * size * 0.97) continue; // not opaque enough: skip
                    double var = sq / n - (sum / n) * (sum / n);
                    if (var > best) {
                        best = var;
                        bx = x;
                        by = y;
                    }
                }
            if (bx < 0) return null;
            int[] out = new int[size64 * size64];
            for (int y = 0; y < size64; y++)
                for (int x = 0; x < size64; x++) {
                    int sx = Math.min(width - 1, bx + x * size / size64);
                    int sy = Math.min(height - 1, by + y * size / size64);
                    int c = pixels[sy * width + sx];
                    out[y * size64 + x] = ((c >>> 24) & 0xFF) == 0 ? 0xFF808080 : c;
                }
            return out;
        }

        private int averageColor() {
            long r = 0, g = 0, b = 0, n = 0;
            for (int c : pixels) {
                if (((c >>> 24) & 0xFF) <= 200) continue;
                r += c & 0xFF;
                g += (c >> 8) & 0xFF;
                b += (c >> 16) & 0xFF;
                n++;
            }
            return n == 0 ? 0xFF808080 : 0xFF000000 | (int) (b / n) << 16 | (int) (g / n) << 8 | (int) (r / n);
        }
    }
}
