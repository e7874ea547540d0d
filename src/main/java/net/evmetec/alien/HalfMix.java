package net.evmetec.alien;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.evmetec.client.MaskOffLayer;
import net.evmetec.material.EvmetecProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Half-and-half bodies. Each species lists which body parts it covers;
 * the gaps are where the other species shows through.
 *
 * Everything keys off the BASE species, so a mashup isn't hand-written per
 * pair: two species covering the same part is a contest for that part, and
 * two covering different parts is a clean split.
 */
public class HalfMix {

    public static final String[] PARTS =
            {"head", "body", "right_arm", "left_arm", "legs"};

    /** Which parts each species covers. */
    private static final Map<String, Set<String>> COVERS = Map.ofEntries(
            Map.entry("pyronite", Set.of("head", "body", "right_arm")),
            Map.entry("tetramand", Set.of("head", "body", "right_arm", "left_arm", "legs")),
            Map.entry("kineceleran", Set.of("body")),
            Map.entry("petrosapien", Set.of("head", "body", "left_arm")),
            Map.entry("piscciss_volann", Set.of("head", "body")),
            Map.entry("lepidopterran", Set.of("head", "body")),
            Map.entry("galvanic_mechamorph", Set.of("body", "right_arm", "left_arm")),
            Map.entry("ectonurite", Set.of("head", "body", "right_arm", "left_arm", "legs")),
            Map.entry("vulpimancer", Set.of("head", "body", "right_arm", "left_arm")),
            Map.entry("galvan", Set.of("head")),
            Map.entry("arburian_pelarota", Set.of("head", "body", "right_arm", "left_arm", "legs")));

    /** Species that have a right-click ability. */
    private static final Set<String> RIGHT_CLICK = Set.of(
            "pyronite", "tetramand", "petrosapien", "piscciss_volann",
            "galvanic_mechamorph", "vulpimancer", "galvan", "arburian_pelarota");

    /** True when both halves have a right-click ability. */
    public static boolean bothRightClick(String first, String second) {
        return RIGHT_CLICK.contains(AlienForms.base(first))
                && RIGHT_CLICK.contains(AlienForms.base(second));
    }

    /** The model bones that make up a part. */
    public static String[] bones(String part) {
        return switch (part) {
            case "head" -> new String[]{"armorHead"};
            case "body" -> new String[]{"armorBody"};
            case "right_arm" -> new String[]{"armorRightArm"};
            case "left_arm" -> new String[]{"armorLeftArm"};
            default -> new String[]{"armorRightLeg", "armorLeftLeg"};
        };
    }

    /** Does {@code half} cover {@code part}? Unknown halves cover nothing. */
    public static boolean covers(String half, String part) {
        Set<String> parts = COVERS.get(AlienForms.base(half));
        return parts != null && parts.contains(part);
    }

    /** The parts two species both try to fill - and so must be assigned. */
    public static List<String> shared(String first, String second) {
        List<String> shared = new ArrayList<>();
        for (String part : PARTS)
            if (covers(first, part) && covers(second, part)) shared.add(part);
        return shared;
    }

    /**
     * Clean up a player-written assignment against the current pair.
     * Every contested part must name one of the two species, or "both"
     * (body only). Anything else falls back to the first half.
     * Uncovered parts are never written at all.
     */
    public static String sanitize(String first, String second, String parts) {
        StringBuilder out = new StringBuilder();
        for (String part : shared(first, second)) {
            String pick = first;
            for (String pair : parts.split(";")) {
                int i = pair.indexOf('=');
                if (i > 0 && pair.substring(0, i).equals(part)) {
                    String value = pair.substring(i + 1);
                    if (value.equals(first) || value.equals(second)
                            || (part.equals("body") && value.equals("both")))
                        pick = value;
                }
            }
            if (out.length() > 0) out.append(';');
            out.append(part).append('=').append(pick);
        }
        return out.toString();
    }

    /** Whether {@code part} of {@code species} is hidden on {@code entity}. */
    public static boolean leavesOut(Entity entity, String species, String part) {
        String alien = EvmetecProperties.getAlien(entity);
        String other = EvmetecProperties.getHalfMix(entity);
        if (other.isEmpty() || !AlienForms.isHalf(alien)) return false;
        String myHalf = "half_" + species;
        if (!myHalf.equals(alien) && !myHalf.equals(other)) return false;

        // With the blade on, the petrosapien half always keeps the left arm
        if (part.equals("left_arm") && EvmetecProperties.isHalfBlade(entity)
                && (alien.equals("half_petrosapien") || other.equals("half_petrosapien")))
            return !myHalf.equals("half_petrosapien") && covers(myHalf, part);
        String winner = EvmetecProperties.getMixWinner(entity, part);
        return !winner.isEmpty() && !winner.equals("both")
                && !winner.equals(myHalf) && covers(winner, part);
    }

    /** Base species owning a "geo/half/" path, or null. */
    public static String speciesOf(String modelPath) {
        int at = modelPath.indexOf("geo/half/");
        if (at < 0) return null;
        String file = modelPath.substring(at + "geo/half/".length());
        String best = null;
        for (String base : COVERS.keySet())
            if (file.startsWith(base)
                    && (best == null || base.length() > best.length())) best = base;
        return best;
    }

    /**
     * Frame offsets, on the model's own axes: how far each bone of the
     * other half is moved when this species' body carries the assembly.
     */
    private static final Map<String, Map<String, float[]>> FRAMES = Map.of(
            "tetramand", Map.of(
                    "armorHead", new float[]{0.0f, 4.25f, 0.0f},
                    "armorRightArm", new float[]{-0.5f, 2.8f, 0.7f},
                    "armorLeftArm", new float[]{0.5f, 2.8f, 0.7f},
                    "armorRightLeg", new float[]{0.0f, 1.5f, 1.0f},
                    "armorLeftLeg", new float[]{0.0f, 1.5f, 1.0f}),
            "arburian_pelarota", Map.of(
                    "armorHead", new float[]{0.0f, 11.0f, -0.75f},
                    "armorRightArm", new float[]{-6.5f, 2.0f, -0.75f},
                    "armorLeftArm", new float[]{6.5f, 2.0f, -0.75f},
                    "armorRightLeg", new float[]{-3.1f, -3.5f, 0.5f},
                    "armorLeftLeg", new float[]{3.1f, -3.5f, 0.5f}));

    /** Four-arms frame torso as {scale x,y,z, nudge x,y,z}. */
    private static final float[] FOUR_ARMS_TORSO =
            {1.3f, 1.275f, 1.3f, 0.0f, 4.0f, 1.0f};

    /** Whose frame the worn assembly is built on, null when none applies. */
    @Nullable
    private static String frameOwner(Entity entity) {
        String mine = AlienForms.base(EvmetecProperties.getAlien(entity));
        String other = AlienForms.base(EvmetecProperties.getHalfMix(entity));
        boolean mineDeclared = FRAMES.containsKey(mine);
        boolean otherDeclared = FRAMES.containsKey(other);
        if (!mineDeclared && !otherDeclared) return null;
        // Both have frames: the body's winner decides, else the first half
        String winner = EvmetecProperties.getMixWinner(entity, "body");
        if (mineDeclared && otherDeclared)
            return winner.isEmpty() || winner.equals("both") ? mine : AlienForms.base(winner);
        // Only one has a frame: it applies only while its body is shown
        String declared = mineDeclared ? mine : other;
        String stranger = mineDeclared ? other : mine;
        boolean bodyIsYours = winner.isEmpty() || winner.equals("both")
                || AlienForms.base(winner).equals(declared)
                || !covers("half_" + stranger, "body");
        return bodyIsYours ? declared : null;
    }

    /**
     * Move the worn half's bones onto the frame owner's offsets. Bones are
     * offset from their current position. Mixes without a frame owner keep
     * the body's own proportions.
     */
    public static void alignToFrame(Object layerModel, Entity entity, String species) {
        String alien = EvmetecProperties.getAlien(entity);
        if (EvmetecProperties.getHalfMix(entity).isEmpty()
                || !AlienForms.isHalf(alien)) return;
        String owner = frameOwner(entity);
        if (owner == null || owner.equals(species)) return;
        for (Map.Entry<String, float[]> bone : FRAMES.get(owner).entrySet()) {
            Object part = MaskOffLayer.bone(layerModel, bone.getKey());
            if (part == null) continue;
            float[] delta = bone.getValue();
            move(part, delta[0], delta[1], delta[2]);
        }

        // A shared body on the four-arms frame gets its torso moved and enlarged
        if (owner.equals("tetramand") && "both".equals(
                EvmetecProperties.getMixWinner(entity, "body"))) {
            Object torso = MaskOffLayer.bone(layerModel, "armorBody");
            if (torso != null) {
                move(torso, FOUR_ARMS_TORSO[3], FOUR_ARMS_TORSO[4],
                        FOUR_ARMS_TORSO[5]);
                scale(torso, FOUR_ARMS_TORSO[0], FOUR_ARMS_TORSO[1],
                        FOUR_ARMS_TORSO[2]);
            }
        }
    }

    /** Multiplies the bone's scale per axis, looked up reflectively. */
    private static void scale(Object part, float x, float y, float z) {
        try {
            float sx = ((Number) part.getClass().getMethod("getScaleX").invoke(part)).floatValue();
            float sy = ((Number) part.getClass().getMethod("getScaleY").invoke(part)).floatValue();
            float sz = ((Number) part.getClass().getMethod("getScaleZ").invoke(part)).floatValue();
            part.getClass().getMethod("updateScale", float.class, float.class, float.class)
                    .invoke(part, sx * x, sy * y, sz * z);
        } catch (Exception ignored) {
            // layer models without scale are left where they are
        }
    }

    private static void move(Object part, float x, float y, float z) {
        try {
            float px = ((Number) part.getClass().getMethod("getPosX").invoke(part)).floatValue();
            float py = ((Number) part.getClass().getMethod("getPosY").invoke(part)).floatValue();
            float pz = ((Number) part.getClass().getMethod("getPosZ").invoke(part)).floatValue();
            part.getClass().getMethod("updatePosition", float.class, float.class, float.class)
                    .invoke(part, px + x, py + y, pz + z);
        } catch (Exception ignored) {
            // layer models without positions are left where they are
        }
    }
}
