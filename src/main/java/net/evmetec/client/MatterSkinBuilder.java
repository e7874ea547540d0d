package net.evmetec.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Builds player skins out of block textures: each part of the 64x64 skin layout is painted, at four
 * times the resolution, with the real textures of the block assigned to it, alpha kept. Parts can
 * carry a separate upper block for their top half. Also bakes single-block textures for tools and
 * covers.
 */
public class MatterSkinBuilder {
    /** How many entries to keep before the least recently used one is thrown away, freeing its GPU texture. */
    private static final int MAX_CACHED = 32;

    /** Finished skins, most recently used last; the eldest entry is evicted so a long session can't leak textures. */
    private static final java.util.Map<String, ResourceLocation> CACHE =
            new java.util.LinkedHashMap<String, ResourceLocation>(16, 0.75f, true) {
                // Access order (the true above) makes get count as use, so the least recently used
                // skin is evicted first.
                @Override
                protected boolean removeEldestEntry(java.util.Map.Entry<String, ResourceLocation> eldest) {
                    if (size() > MAX_CACHED) {
                        // The texture is released before the entry is removed, so at most
                        // MAX_CACHED skin textures stay registered.
                        Minecraft.m_91087_().m_91097_().m_118513_(eldest.getValue());
                        return true;
                    }
                    return false;
                }
            };
    private static final java.util.Map<String, BlockFaces> FACES = new java.util.HashMap<>();
    /** Plain block textures for tools, one per block and tint. */
    private static final java.util.Map<String, ResourceLocation> TOOL_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<Block, int[]> TINTS = new java.util.HashMap<>();

    /**
     * Primes the state for one wearer: the tints, the upper split and, for a player keeping the
     * outer layer, the mask taken from that player's own skin.
     */
    public static void prime(net.minecraft.world.entity.Entity entity) {
        // Cleared first, so one wearer's tints never reach another's cache keys or faces.
        TINTS.clear();
        TINTS.putAll(net.evmetec.material.MatterTints.getAll(entity));
        upperSplit = net.evmetec.material.EvmetecProperties.getUpperRaw(entity);
        // Joined from the split just read; the skin cache key depends on upperRaw matching
        // upperSplit.
        upperRaw = String.join(";", upperSplit);
        upper = net.evmetec.material.EvmetecProperties.getUpperParts(entity);
        outerMask = null;
        outerMaskKey = "";
        // The outer layer is cut to the wearer's own skin, so the wearer's shape shows through.
        if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player
                && net.evmetec.material.EvmetecProperties.isKeepOuter(player)) {
            net.minecraft.resources.ResourceLocation skin = player.m_108560_();
            outerMask = skinMask(skin);
            // The key is set only when a mask exists, so masked and unmasked builds of the same
            // parts never share a cache entry.
            if (outerMask != null) outerMaskKey = "|outer:" + skin;
        }
    }

    /** The wearer's skin, used as the mask for the outer layer; null when not masking. */
    @org.jetbrains.annotations.Nullable private static NativeImage outerMask = null;
    private static String outerMaskKey = "";
    /** Wearers' skins, most recently used last; the eldest is closed once more than MAX_CACHED are kept. */
    private static final java.util.Map<net.minecraft.resources.ResourceLocation, NativeImage> MASKS =
            new java.util.LinkedHashMap<net.minecraft.resources.ResourceLocation, NativeImage>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(java.util.Map.Entry<net.minecraft.resources.ResourceLocation, NativeImage> eldest) {
                    if (size() > MAX_CACHED) {
                        // The image is closed as it leaves the cache, which frees its native
                        // memory.
                        eldest.getValue().close();
                        return true;
                    }
                    return false;
                }
            };

    /**
     * The wearer's skin image, loaded once and cached. Null when it cannot be read or has no
     * visible pixel.
     */
    @org.jetbrains.annotations.Nullable
    private static NativeImage skinMask(net.minecraft.resources.ResourceLocation skin) {
        NativeImage cached = MASKS.get(skin);
        if (cached != null) return cached;
        NativeImage image = null;
        // Read the skin file from the resource manager; failing that, download the bound texture.
        try (InputStream in = Minecraft.m_91087_().m_91098_().m_213713_(skin).orElseThrow().m_215507_()) {
            image = NativeImage.m_85058_(in);
        } catch (Exception ignored) { }
        if (image == null) {
            try {
                // The GL queries below need the render thread. Off it this throws, and the skin
                // counts as unreadable.
                com.mojang.blaze3d.systems.RenderSystem.assertOnRenderThread();
                net.minecraft.client.renderer.texture.AbstractTexture texture =
                        Minecraft.m_91087_().m_91097_().m_118506_(skin);
                // Binds the texture so the size queries and the read below apply to its level 0.
                com.mojang.blaze3d.systems.RenderSystem.bindTexture(texture.m_117963_());
                int w = org.lwjgl.opengl.GL11.glGetTexLevelParameteri(org.lwjgl.opengl.GL11.GL_TEXTURE_2D, 0, org.lwjgl.opengl.GL11.GL_TEXTURE_WIDTH);
                int h = org.lwjgl.opengl.GL11.glGetTexLevelParameteri(org.lwjgl.opengl.GL11.GL_TEXTURE_2D, 0, org.lwjgl.opengl.GL11.GL_TEXTURE_HEIGHT);
                // Anything smaller than 64x32 is rejected before an image is allocated.
                if (w < 64 || h < 32) return null;
                image = new NativeImage(w, h, false);
                // Copies level 0 of the bound texture into the image.
                image.m_85045_(0, false);
            } catch (Throwable e) {
                // Frees the native image when the read fails halfway.
                if (image != null) image.close();
                return null;
            }
        }
        // A skin without any visible pixel would mask everything away.
        boolean any = false;
        // The loop stops at the first pixel with alpha above 16, the same cutoff paintBox uses to
        // cut a pixel away.
        for (int x = 0; x < image.m_84982_() && !any; x++)
            for (int y = 0; y < image.m_85084_() && !any; y++)
                any = ABGR.alpha(image.m_84985_(x, y)) > 16;
        // A blank skin is closed and not cached, so every prime reads it again.
        if (!any) { image.close(); return null; }
        MASKS.put(skin, image);
        return image;
    }

    /** The mask pixel at a spot of the 64x64 layout, scaled to the mask's own size, or 0. */
    private static int maskPixel(int sx, int sy) {
        NativeImage mask = outerMask;
        // This scales layout coordinates to the mask's size: on a 128x128 skin, layout (10, 20)
        // reads (20, 40). Callers must have a non-null outerMask, which build guarantees through
        // masked.
        int x = sx * mask.m_84982_() / 64, y = sy * mask.m_85084_() / 64;
        return (x >= 0 && y >= 0 && x < mask.m_84982_() && y < mask.m_85084_()) ? mask.m_84985_(x, y) : 0;
    }

    /** The upper block ids per part, as primed or swapped in by {@link #getSkinWithUpper}. */
    private static String[] upperSplit = new String[net.evmetec.material.EvmetecProperties.PARTS];
    /** True while a skin is built with no upper at all. */
    private static boolean ignoreUpper = false;

    /** A copy of the primed upper split, or null. */
    public static String[] currentUpper() {
        // A copy, so callers can't change the primed split.
        return upperSplit == null ? null : upperSplit.clone();
    }

    /**
     * The skin for these parts with the given upper split swapped in for this one build; a null
     * upper builds with no upper at all. The primed state is restored afterwards.
     */
    public static net.minecraft.resources.ResourceLocation getSkinWithUpper(net.minecraft.world.level.block.Block[] parts, @org.jetbrains.annotations.Nullable String[] upper) {
        // Saved before swapping so the finally blocks restore the primed state even when getSkin
        // throws.
        String[] split = upperSplit;
        String raw = upperRaw;
        boolean was = ignoreUpper;
        if (upper == null) {
            ignoreUpper = true;
            upperRaw = ""; // keep the cache key free of the primed upper
            // With no upper, upperFor returns the lower block for every part. So the key built
            // with an empty upperRaw matches a build whose split entries are all empty, and both
            // paint the same skin.
            try { return getSkin(parts); } finally { upperSplit = split; upperRaw = raw; ignoreUpper = was; }
        }
        upperSplit = upper;
        upperRaw = String.join(";", upper);
        try { return getSkin(parts); } finally { upperSplit = split; upperRaw = raw; ignoreUpper = was; }
    }

    /**
     * The upper block for one part: the lower block when no upper is set or it can't be resolved,
     * null when the part's upper is "-".
     */
    private static net.minecraft.world.level.block.Block upperFor(int part, net.minecraft.world.level.block.Block lower) {
        if (ignoreUpper || upperSplit == null || part >= upperSplit.length
                || upperSplit[part] == null || upperSplit[part].isEmpty()) {
            return lower;
        }
        // "-" gives null, which leaves that half of the box unpainted.
        if (upperSplit[part].equals("-")) {
            return null;
        }
        // An id that doesn't parse, or names no registered block, falls back to the lower block.
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(upperSplit[part]);
        return id == null ? lower : net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_6612_(id).orElse(lower);
    }

    /** The upper split joined, part of the skin cache key. */
    private static String upperRaw = "";
    /** The primed upper block per part. */
    private static net.minecraft.world.level.block.Block[] upper = new net.minecraft.world.level.block.Block[net.evmetec.material.EvmetecProperties.PARTS];

    /** Whether any part has an upper block. */
    public static boolean hasUpper() {
        // This reads the primed blocks, not upperSplit, so a swap made by getSkinWithUpper does
        // not change the answer.
        for (net.minecraft.world.level.block.Block block : upper) if (block != null) return true;
        return false;
    }

    /** The block's tints as part of a cache key, empty when it has none. */
    private static String tintKey(net.minecraft.world.level.block.Block block) {
        int[] tints = TINTS.get(block);
        // Arrays.toString gives, for example, "[255]" for a single tint of 255.
        return tints == null ? "" : java.util.Arrays.toString(tints);
    }

    /**
     * Shared by skins, tools and covers, so every texture id is new. Ids are never reused, even
     * after eviction.
     */
    private static int counter = 0;

    /**
     * The skin boxes: {u, v, w, h, d, part, outer}, an inner and an outer box for each of the six
     * parts on the 64x64 layout. The part index picks the block from the parts array and the upper
     * split.
     */
    private static final int[][] BOXES = {
            {0, 0, 8, 8, 8, 0, 0},  {32, 0, 8, 8, 8, 0, 1},
            {16, 16, 8, 12, 4, 1, 0}, {16, 32, 8, 12, 4, 1, 1},
            {40, 16, 4, 12, 4, 2, 0}, {40, 32, 4, 12, 4, 2, 1},
            {32, 48, 4, 12, 4, 3, 0}, {48, 48, 4, 12, 4, 3, 1},
            {0, 16, 4, 12, 4, 4, 0},  {0, 32, 4, 12, 4, 4, 1},
            {16, 48, 4, 12, 4, 5, 0}, {0, 48, 4, 12, 4, 5, 1}
    };

    /** The skin for these parts, with the current upper split and outer mask; cached by all three and their tints. */
    public static net.minecraft.resources.ResourceLocation getSkin(net.minecraft.world.level.block.Block[] parts) {
        // The key has the lower block ids with their tints, then the upper split, then the upper
        // blocks' tints, then the mask key. Null parts add nothing but keep their ";" slot, so
        // positions stay aligned. For stone alone with no tints, no upper and no mask it is
        // "minecraft:stone;;;;;|;;;;;".
        String key = java.util.Arrays.stream(parts)
                .map(p -> p == null ? "" : net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(p) + tintKey(p))
                .collect(java.util.stream.Collectors.joining(";")) + "|" + upperRaw
                + java.util.stream.IntStream.range(0, parts.length).mapToObj(i -> tintKey(upperFor(i, parts[i])))
                        .collect(java.util.stream.Collectors.joining(";")) + outerMaskKey;
        net.minecraft.resources.ResourceLocation cached = CACHE.get(key);
        if (cached != null) return cached;
        // Registered under a fresh id. The key maps to it until the entry is evicted.
        net.minecraft.resources.ResourceLocation id = new net.minecraft.resources.ResourceLocation("evmetec", "matter_skin/" + (counter++));
        Minecraft.m_91087_().m_91097_().m_118495_(id, new net.minecraft.client.renderer.texture.DynamicTexture(build(parts)));
        CACHE.put(key, id);
        return id;
    }

    /** A plain opaque texture of one block, for tools (no skin layout). */
    public static net.minecraft.resources.ResourceLocation getToolTexture(net.minecraft.world.level.block.Block block) {
        return TOOL_CACHE.computeIfAbsent(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block) + tintKey(block), key -> {
            FaceTexture side = faces(block).get(net.minecraft.core.Direction.NORTH);
            NativeImage image = new NativeImage(NativeImage.Format.RGBA, 256, 256, true);
            for (int x = 0; x < 256; x++)
                for (int y = 0; y < 256; y++) image.m_84988_(x, y, side.opaque(x % TILE_PX, y % TILE_PX, TILE_PX));
            net.minecraft.resources.ResourceLocation id = new net.minecraft.resources.ResourceLocation(
                    "evmetec", "matter_tool/" + (counter++));
            Minecraft.m_91087_().m_91097_().m_118495_(id,
                    new net.minecraft.client.renderer.texture.DynamicTexture(image));
            return id;
        });
    }

    /** Cache of cover textures, one per (sprite, block, tint). */
    private static final java.util.Map<String, ResourceLocation> COVER_CACHE = new java.util.HashMap<>();

    /**
     * A copy of a sprite painted with this block's texture: the sprite's alpha kept, the block's
     * colours shaded by the sprite's brightness. Falls back to the plain tool texture when the
     * sprite can't be read.
     */
    public static net.minecraft.resources.ResourceLocation getCoverTexture(net.minecraft.world.level.block.Block block, net.minecraft.resources.ResourceLocation base) {
        String key = base + "|" + net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block) + tintKey(block);
        net.minecraft.resources.ResourceLocation cached = COVER_CACHE.get(key);
        if (cached != null) return cached;
        NativeImage mask = null;
        // A sprite that is missing or unreadable leaves mask null and uses the plain tool texture.
        try (java.io.InputStream in = Minecraft.m_91087_().m_91098_().m_213713_(base).orElseThrow().m_215507_()) {
            mask = NativeImage.m_85058_(in);
        } catch (Exception ignored) { }
        net.minecraft.resources.ResourceLocation id;
        if (mask == null) {
            id = getToolTexture(block);
        } else {
            FaceTexture side = faces(block).get(net.minecraft.core.Direction.NORTH);
            // Sprites up to 128 wide are drawn at four times their size, and larger ones 1:1. The
            // block tile follows: 32 px or 8 px. A 16x16 sprite gives a 64x64 image with 2x2 block
            // tiles.
            int scale = mask.m_84982_() <= 128 ? 4 : 1;
            int tile = TILE * scale;
            NativeImage image = new NativeImage(NativeImage.Format.RGBA, mask.m_84982_() * scale, mask.m_85084_() * scale, true);
            for (int x = 0; x < image.m_84982_(); x++) {
                for (int y = 0; y < image.m_85084_(); y++) {
                    int under = mask.m_84985_(x / scale, y / scale);
                    int alpha = ABGR.alpha(under);
                    // Alpha 16 or less is fully transparent, the same cutoff as the skin mask.
                    if (alpha <= 16) { image.m_84988_(x, y, 0); continue; }
                    int c = side.opaque(x % tile, y % tile, tile);
                    // Shade the block's colour by the sprite's brightness at this pixel.
                    double light = (0.299 * ABGR.red(under) + 0.587 * ABGR.green(under) + 0.114 * ABGR.blue(under)) / 255.0;
                    // The shade runs from 0.8 on black to 1.05 on white. A red of 250 becomes 262,
                    // which ABGR.of clamps to 255.
                    double shade = 0.8 + 0.25 * light;
                    // The opaque copy always has alpha 255, so the minimum is the sprite's alpha.
                    image.m_84988_(x, y, ABGR.of(Math.min(alpha, ABGR.alpha(c)),
                            (int) (ABGR.red(c) * shade), (int) (ABGR.green(c) * shade), (int) (ABGR.blue(c) * shade)));
                }
            }
            // Only the painted copy is kept.
            mask.close();
            id = new net.minecraft.resources.ResourceLocation("evmetec", "matter_cover/" + (counter++));
            Minecraft.m_91087_().m_91097_().m_118495_(id,
                    new net.minecraft.client.renderer.texture.DynamicTexture(image));
        }
        // The tool-texture fallback is also stored under the cover key, so a sprite that could not
        // be read is not tried again.
        COVER_CACHE.put(key, id);
        return id;
    }

    private static NativeImage build(net.minecraft.world.level.block.Block[] parts) {
        // SIZE is 64 * SCALE, so every scaled box fits.
        NativeImage skin = new NativeImage(NativeImage.Format.RGBA, SIZE, SIZE, true);
        for (int[] box : BOXES) {
            // parts needs at least six entries; BOXES indexes parts 0 to 5.
            net.minecraft.world.level.block.Block lower = parts[box[5]];
            net.minecraft.world.level.block.Block top = upperFor(box[5], lower);
            // A box with neither block is skipped and stays as allocated.
            if (lower == null && top == null) continue;
            // Only the outer boxes take the wearer mask, and only when neither block is see-through.
            boolean masked = box[6] == 1 && outerMask != null
                    && !AbsorbedMatterRenderLayer.isSeeThrough(lower)
                    && !AbsorbedMatterRenderLayer.isSeeThrough(top);
            // Null faces pass through, and paintBox skips those pixels.
            paintBox(skin, lower == null ? null : faces(lower), top == null ? null : faces(top),
                    box[0], box[1], box[2], box[3], box[4], box[6] == 1, box[5], masked);
        }
        return skin;
    }

    /** Paints the six faces of one box at skin coordinates (u, v), block w x h x d in size. */
    private static void paintBox(NativeImage skin, BlockFaces lowerFaces, BlockFaces upperFaces,
                                  int u, int v, int w, int h, int d, boolean outer, int part, boolean masked) {
        // {region x, region y, width, height} for top, bottom and the four sides, in the vanilla skin layout.
        int[][] rects = {
                {u + d, v, w, d}, {u + d + w, v, w, d},
                {u, v + d, d, h}, {u + d, v + d, w, h},
                {u + d + w, v + d, d, h}, {u + 2 * d + w, v + d, w, h}
        };
        // The order must match rects. Index f picks both the region and the block face drawn
        // there.
        net.minecraft.core.Direction[] owners = {
                net.minecraft.core.Direction.UP, net.minecraft.core.Direction.DOWN,
                net.minecraft.core.Direction.EAST, net.minecraft.core.Direction.NORTH,
                net.minecraft.core.Direction.WEST, net.minecraft.core.Direction.SOUTH
        };
        for (int f = 0; f < rects.length; f++) {
            int[] r = rects[f];
            for (int px = 0; px < r[2] * SCALE; px++)
                for (int py = 0; py < r[3] * SCALE; py++) {
                    // The top face and the upper half of each side take the upper block.
                    boolean upperHalf = f == 0 || (f >= 2 && py < r[3] * SCALE / 2);
                    BlockFaces faces = upperHalf ? upperFaces : lowerFaces;
                    // With no block for this half, the pixel is left as allocated.
                    if (faces == null) continue;
                    net.minecraft.core.Direction dir = owners[f];
                    if (faces.topped) {
                        // Only head and shoulder parts keep the top and the first tile of their
                        // sides; everything else reads the bottom face.
                        boolean head = part == 0;
                        boolean shoulders = part == 1 || part == 2 || part == 3;
                        // TILE * TILE / 2 is 8 * 8 / 2 = 32, the same as TILE_PX, so sides keep
                        // their own texture for exactly one tile row. A 12-high body side gets 32
                        // rows of side texture and 16 rows of bottom. Parts 4 and 5 read the
                        // bottom face everywhere. The equality holds only while SCALE is TILE / 2.
                        if (dir == net.minecraft.core.Direction.UP) dir = (head || shoulders) ? dir : net.minecraft.core.Direction.DOWN;
                        else if (dir != net.minecraft.core.Direction.DOWN) dir = ((head || shoulders) && py < TILE * TILE / 2) ? dir : net.minecraft.core.Direction.DOWN;
                    }
                    FaceTexture texture = faces.get(dir);
                    // The outer layer keeps the texture's alpha; the inner one is painted opaque.
                    int tx = px % TILE_PX, ty = py % TILE_PX;
                    // The block texture repeats every 32 scaled px, which is 8 layout px. A 48-row
                    // side shows it one and a half times.
                    int color = outer ? texture.exact(tx, ty, TILE_PX) : texture.opaque(tx, ty, TILE_PX);
                    if (masked) {
                        // The mask is read in layout coordinates, one sample per 4x4 block of skin
                        // pixels.
                        int under = maskPixel(r[0] + px / SCALE, r[1] + py / SCALE);
                        int alpha = ABGR.alpha(under);
                        if (alpha <= 16) { color = 0; }
                        else {
                            // The block's pattern, cut to the skin's alpha and shaded by the skin's brightness.
                            int c = texture.opaque(tx, ty, TILE_PX);
                            double light = (0.299 * ABGR.red(under)
                                    + 0.587 * ABGR.green(under)
                                    + 0.114 * ABGR.blue(under)) / 255.0;
                            // The shade runs from 0.85 on black to 1.05 on white, capped at 255.
                            double shade = 0.85 + 0.2 * light;
                            color = ABGR.of(alpha,
                                    (int) Math.min(255, ABGR.red(c) * shade),
                                    (int) Math.min(255, ABGR.green(c) * shade),
                                    (int) Math.min(255, ABGR.blue(c) * shade));
                        }
                    }
                    skin.m_84988_(r[0] * SCALE + px, r[1] * SCALE + py, color);
                }
        }
    }

    /** Skin layout pixels per block texture tile edge, the skin's scale over 64x64, and its size. */
    private static final int TILE = 8;
    private static final int SCALE = 4;
    /**
     * Must stay 64 * SCALE. build allocates this size and paintBox writes up to 64 * SCALE - 1.
     */
    static final int SIZE = 256;
    /**
     * Must equal TILE * SCALE, 8 * 4 = 32. Block textures tile at this size and paintBox's
     * top-tile test depends on it.
     */
    private static final int TILE_PX = 32;

    /**
     * Fixed foliage colours for leaves, since a block painted outside the world has no biome to
     * tint it; -1 for anything else.
     */
    public static int leafColor(net.minecraft.world.level.block.state.BlockState state) {
        // -1 means no fixed colour; composite then asks the block colours.
        try {
            net.minecraft.world.level.block.Block block = state.m_60734_();
            if (block == net.minecraft.world.level.block.Blocks.f_50050_) return net.minecraft.world.level.FoliageColor.m_46107_(0.8D, 0.4D);
            if (block == net.minecraft.world.level.block.Blocks.f_50054_) return net.minecraft.world.level.FoliageColor.m_46107_(1.0D, 0.0D);
            if (block == net.minecraft.world.level.block.Blocks.f_50053_) return net.minecraft.world.level.FoliageColor.m_46107_(0.95D, 0.9D);
            if (block == net.minecraft.world.level.block.Blocks.f_50055_) return net.minecraft.world.level.FoliageColor.m_46107_(0.7D, 0.8D);
            if (block == net.minecraft.world.level.block.Blocks.f_220838_) return net.minecraft.world.level.FoliageColor.m_220346_();
            return -1;
        } catch (Exception e) { return -1; }
    }

    /**
     * The three special blocks are keyed by fixed names without tints, so tint changes don't
     * rebuild them.
     */
    private static BlockFaces faces(net.minecraft.world.level.block.Block block) {
        // Leather, chainmail and Galvan matter are painted from their armour or pod textures
        // rather than their block models.
        if (block == net.evmetec.block.EvmetecBlocks.LEATHER_MATTER.get()) {
            return FACES.computeIfAbsent("evmetec:leather_matter", key -> BlockFaces.leather());
        }
        if (block == net.evmetec.block.EvmetecBlocks.CHAINMAIL_MATTER.get()) {
            return FACES.computeIfAbsent("evmetec:chainmail_matter", key -> BlockFaces.chainmail());
        }
        if (block == net.evmetec.block.EvmetecBlocks.GALVAN_MATTER.get()) {
            return FACES.computeIfAbsent("evmetec:galvan_matter", key -> BlockFaces.galvan());
        }
        // Faces are cached per block and tint, so a tint change builds new ones.
        int[] tints = TINTS.get(block);
        // Keyed by block id plus tints, the same scheme as the cache keys.
        return FACES.computeIfAbsent(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block) + tintKey(block),
                key -> new BlockFaces(block.m_49966_(), tints));
    }

    /** A block's six face textures, read from its block model. */
    private static class BlockFaces {
        private final java.util.Map<net.minecraft.core.Direction, FaceTexture> faces = new java.util.HashMap<>();
        private final FaceTexture fallback;
        /** Whether paintBox picks between top, side and bottom per part for this block. */
        boolean topped;

        BlockFaces(net.minecraft.world.level.block.state.BlockState state, int[] tints) {
            FaceTexture any = null;
            // Fixed at construction from the block's tags; topped decides which faces paintBox
            // reads per part.
            this.topped = (state.m_204336_(net.minecraft.tags.BlockTags.f_144274_)
                    && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_50493_
                    && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_50546_
                    && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_152549_
                    && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_220864_
                    && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_220834_
                    && state.m_60734_() != net.minecraft.world.level.block.Blocks.f_152544_)
                    || state.m_204336_(net.minecraft.tags.BlockTags.f_13077_);
            try {
                Minecraft mc = Minecraft.m_91087_();
                net.minecraft.client.resources.model.BakedModel model = mc.m_91289_().m_110907_().m_110893_(state);
                // A fixed seed makes models with random variants pick the same quads on every
                // build, so a rebuilt skin matches the one it replaces.
                java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> unculled = model.m_213637_(state, null,
                        net.minecraft.util.RandomSource.m_216335_(42L));
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
                    // A side without culled quads takes the unculled quads facing that way.
                    java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> quads = new java.util.ArrayList<>(
                            model.m_213637_(state, d, net.minecraft.util.RandomSource.m_216335_(42L)));
                    // Culled quads come first. A side with none takes the unculled quads facing
                    // that way.
                    if (quads.isEmpty()) {
                        for (net.minecraft.client.renderer.block.model.BakedQuad q : unculled) {
                            if (q.m_111306_() == d) quads.add(q);
                        }
                    }
                    FaceTexture face = FaceTexture.composite(state, quads, tints);
                    if (face != null) {
                        faces.put(d, face);
                        // The north face is preferred as the fallback for missing sides.
                        if (any == null || d == net.minecraft.core.Direction.NORTH) any = face;
                    }
                }
                // If no side gave a face, the model's own sprite is used, untinted.
                if (any == null) {
                    TextureAtlasSprite spr = model.m_6160_();
                    any = FaceTexture.single(spr, -1);
                }
            } catch (Exception e) {
                net.evmetec.EvmetecMod.LOGGER.warn("Could not read textures for {}", state, e);
            }
            // Never null. After a failed read every side falls back to a single grey pixel.
            this.fallback = any != null ? any : FaceTexture.FALLBACK;
        }

        /**
         * With an empty face map every direction returns this texture, and topped stays false.
         */
        private BlockFaces(FaceTexture all) {
            this.fallback = all;
        }

        /**
         * Leather: an 8x8 patch of the vanilla leather armour texture tinted leather brown, with
         * transparent pixels filled in that brown.
         */
        static BlockFaces leather() {
            try (InputStream in = Minecraft.m_91087_().m_91098_()
                    .m_215595_(new net.minecraft.resources.ResourceLocation("minecraft",
                            "textures/models/armor/leather_layer_1.png"));
                 NativeImage armor = NativeImage.m_85058_(in)) {
                // A 128-wide pack gives scale 2, so a 16x16 patch read from (40, 44).
                int scale = armor.m_84982_() / 64; // resource packs may use larger textures
                int size = 8 * scale;
                int[] pixels = new int[size * size];
                for (int y = 0; y < size; y++)
                    for (int x = 0; x < size; x++) {
                        int color = armor.m_84985_(20 * scale + x, 22 * scale + y);
                        // Pixels with alpha under 128 become flat brown; the rest are tinted by
                        // 0xA06540, the same 160, 101, 64.
                        pixels[y * size + x] = ((color >>> 24) & 0xFF) < 128 ? ABGR.of(255, 160, 101, 64)
                                : ABGR.tint(color, 0xA06540);
                    }
                return new BlockFaces(new FaceTexture(pixels, size));
            } catch (Exception e) {
                net.evmetec.EvmetecMod.LOGGER.warn("Could not read the leather armor texture", e);
                // A 1x1 texture; index clamps every lookup to that pixel.
                return new BlockFaces(new FaceTexture(new int[] { ABGR.of(255, 160, 101, 64) }, 1));
            }
        }

        /** Chainmail: the same 8x8 patch of the vanilla chainmail armour texture, untinted. */
        static BlockFaces chainmail() {
            try (InputStream in = Minecraft.m_91087_().m_91098_()
                    .m_215595_(new net.minecraft.resources.ResourceLocation("minecraft",
                            "textures/models/armor/chainmail_layer_1.png"));
                 NativeImage armor = NativeImage.m_85058_(in)) {
                int scale = armor.m_84982_() / 64;
                int size = 8 * scale;
                int[] pixels = new int[size * size];
                for (int y = 0; y < size; y++)
                    for (int x = 0; x < size; x++)
                        pixels[y * size + x] = armor.m_84985_(20 * scale + x, 22 * scale + y);
                return new BlockFaces(new FaceTexture(pixels, size));
            } catch (Exception e) {
                net.evmetec.EvmetecMod.LOGGER.warn("Could not read the chainmail armor texture", e);
                return new BlockFaces(new FaceTexture(new int[] { ABGR.of(255, 106, 106, 112) }, 1));
            }
        }

        /**
         * Galvan: the pod texture cropped square, dark seam and transparent pixels replaced by a flat
         * shell colour, the rest made opaque.
         */
        static BlockFaces galvan() {
            try (InputStream in = Minecraft.m_91087_().m_91098_()
                    .m_215595_(new net.minecraft.resources.ResourceLocation("alienevo",
                            "textures/block/pod_front.png"));
                 NativeImage pod = NativeImage.m_85058_(in)) {
                // Cropped to the smaller side from the top-left corner.
                int size = Math.min(pod.m_84982_(), pod.m_85084_());
                int[] pixels = new int[size * size];
                for (int y = 0; y < size; y++)
                    for (int x = 0; x < size; x++) {
                        int color = pod.m_84985_(x, y);
                        int r = ABGR.red(color), g = ABGR.green(color), b = ABGR.blue(color);
                        // A pixel whose channels sum under 150 counts as seam; (40, 50, 50) sums
                        // to 140.
                        boolean seam = r + g + b < 150;
                        pixels[y * size + x] = (ABGR.alpha(color) >= 128 && !seam)
                                ? ABGR.of(255, r, g, b) : ABGR.of(255, 70, 71, 97);
                    }
                return new BlockFaces(new FaceTexture(pixels, size));
            } catch (Exception e) {
                net.evmetec.EvmetecMod.LOGGER.warn("Could not read the Galvan Pod texture", e);
                return new BlockFaces(new FaceTexture(new int[] { ABGR.of(255, 110, 116, 132) }, 1));
            }
        }

        FaceTexture get(net.minecraft.core.Direction direction) {
            return faces.getOrDefault(direction, fallback);
        }
    }

    /** One square face texture, sampled nearest neighbour, with an opaque copy alongside. */
    private static class FaceTexture {
        static final FaceTexture FALLBACK = new FaceTexture(new int[] { ABGR.of(255, 128, 128, 128) }, 1);

        private final int[] pixels;
        private final int[] opaquePixels;
        private final int size;

        FaceTexture(int[] pixels, int size) {
            this.pixels = pixels;
            this.size = size;
            this.opaquePixels = makeOpaque(pixels);
        }

        /** The true pixel, alpha kept. */
        int exact(int x, int y, int tile) {
            return pixels[index(x, y, tile)];
        }

        /** The pixel from the opaque copy. */
        int opaque(int x, int y, int tile) {
            return opaquePixels[index(x, y, tile)];
        }

        /**
         * For example, x = 20 on a 16 px texture with a 32 px tile reads column 10.
         */
        private int index(int x, int y, int tile) {
            // Nearest neighbour from tile coordinates into the texture, clamped to its last row and column.
            int sx = Math.min(size - 1, x * size / tile);
            int sy = Math.min(size - 1, y * size / tile);
            return sy * size + sx;
        }

        static FaceTexture single(TextureAtlasSprite sprite, int tint) {
            int[] pixels = read(sprite, tint);
            // read always returns size * size pixels, so the square root is exact.
            return pixels != null ? new FaceTexture(pixels, (int) Math.sqrt(pixels.length)) : FALLBACK;
        }

        /** All quads of one side composited in order, each with its tint applied; null when none can be read. */
        static FaceTexture composite(net.minecraft.world.level.block.state.BlockState state,
                                     java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> quads, int[] tints) {
            int[] result = null;
            int size = 0;
            for (net.minecraft.client.renderer.block.model.BakedQuad quad : quads) {
                int tint = -1;
                // Tints are chosen in order: the wearer's tints, then a fixed leaf colour, then
                // the block colours. The block colours get no level or position, and if they throw
                // the quad is left untinted.
                if (quad.m_111305_() >= 0 && tints != null) {
                    tint = net.evmetec.material.MatterTints.forTintIndex(tints, quad.m_111305_());
                } else if (quad.m_111305_() >= 0) {
                    int leaf = MatterSkinBuilder.leafColor(state);
                    if (leaf != -1) tint = leaf;
                    else {
                        try {
                            tint = Minecraft.m_91087_().m_91298_().m_92577_(state, null, null, quad.m_111305_());
                        } catch (Exception ignored) { tint = -1; }
                    }
                }
                int[] layer = read(quad.m_173410_(), tint);
                if (layer == null) continue;
                int layerSize = (int) Math.sqrt(layer.length);
                if (result == null) {
                    // The first readable layer's array becomes the result. read makes a new array,
                    // so later layers can be drawn into it.
                    result = layer;
                    size = layerSize;
                } else {
                    // A 32 px layer over a 16 px result samples every second texel: x = 5 reads
                    // 10.
                    for (int y = 0; y < size; y++)
                        for (int x = 0; x < size; x++) {
                            // Layers of another size are scaled to the first layer's size.
                            int src = layer[(y * layerSize / size) * layerSize + (x * layerSize / size)];
                            // Later quads are drawn over earlier ones.
                            result[y * size + x] = ABGR.over(src, result[y * size + x]);
                        }
                }
            }
            return result != null ? new FaceTexture(result, size) : null;
        }

        /** The sprite's first frame cropped square and tinted, alpha kept; null when there is nothing to read. */
        private static int[] read(TextureAtlasSprite sprite, int tint) {
            if (sprite == null) return null;
            net.minecraft.client.renderer.texture.SpriteContents contents = sprite.m_245424_();
            NativeImage image = contents.f_243731_.length > 0 ? contents.f_243731_[0] : null;
            int size = Math.min(contents.m_246492_(), contents.m_245330_());
            if (image == null || size <= 0) return null;
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++) {
                    int color = image.m_84985_(x, y);
                    // A tint of -1 leaves the pixel as read.
                    pixels[y * size + x] = tint != -1 ? ABGR.tint(color, tint) : color;
                }
            return pixels;
        }

        /**
         * The pixels composited over 70% of their mean visible colour (dark grey when none is
         * visible), so every pixel ends up opaque.
         */
        private static int[] makeOpaque(int[] pixels) {
            long r = 0, g = 0, b = 0;
            int n = 0;
            for (int c : pixels) {
                // Only pixels with alpha above 16 count toward the mean, the same cutoff used for
                // masking.
                if (ABGR.alpha(c) > 16) { r += ABGR.red(c); g += ABGR.green(c); b += ABGR.blue(c); n++; }
            }
            int fill = n == 0 ? ABGR.of(255, 90, 90, 90)
                    : ABGR.of(255, (int) (r / n * 0.70), (int) (g / n * 0.70), (int) (b / n * 0.70));
            int[] result = new int[pixels.length];
            // The fill is opaque, so every result pixel has alpha 255.
            for (int i = 0; i < pixels.length; i++) result[i] = ABGR.over(pixels[i], fill);
            return result;
        }
    }

    /**
     * Int colour helpers in NativeImage's pixel layout: alpha in the high byte, then blue, green
     * and red.
     */
    private static class ABGR {
        static int alpha(int c) { return (c >>> 24) & 255; }
        static int blue(int c) { return (c >> 16) & 255; }
        static int green(int c) { return (c >> 8) & 255; }
        static int red(int c) { return c & 255; }

        static int of(int a, int r, int g, int b) {
            // Each channel is clamped, so arithmetic that overshoots saturates instead of bleeding
            // into the next byte.
            return clamp(a) << 24 | clamp(b) << 16 | clamp(g) << 8 | clamp(r);
        }

        /** Multiplies a pixel by an RGB tint, keeping its alpha. */
        static int tint(int c, int rgb) {
            // Red 200 under a tint red of 160 gives 200 * 160 / 255 = 125.
            return of(alpha(c),
                    red(c) * ((rgb >> 16) & 255) / 255,
                    green(c) * ((rgb >> 8) & 255) / 255,
                    blue(c) * (rgb & 255) / 255);
        }

        /** src drawn over dst with straight alpha. */
        static int over(int src, int dst) {
            int sa = alpha(src);
            if (sa == 255) return src;
            if (sa == 0) return dst;
            int da = alpha(dst);
            // Half-transparent over opaque: 128 + 255 * 127 / 255 = 255.
            int outA = sa + da * (255 - sa) / 255;
            if (outA == 0) return 0;
            // Un-premultiplied by outA; over an opaque dst at sa 128 this is (rs * 128 + rd * 127)
            // / 255.
            int r = (red(src) * sa + red(dst) * da * (255 - sa) / 255) / outA;
            int g = (green(src) * sa + green(dst) * da * (255 - sa) / 255) / outA;
            int b = (blue(src) * sa + blue(dst) * da * (255 - sa) / 255) / outA;
            return of(outA, r, g, b);
        }

        private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }
    }
}
