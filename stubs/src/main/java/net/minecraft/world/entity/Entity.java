// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

public class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final Level level;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private AABB bb;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19794_, f_19798_, f_19812_, f_19862_, f_19864_;
    private boolean onGround, silent, invulnerable, removed, invisible, sprinting, inLava;
    private int remainingFireTicks, ticksFrozen, airSupply = 300;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag data = new CompoundTag();
    private Entity vehicle;
    private final RandomSource random = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        m_6034_(0, 0, 0);
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public String m_6302_() { return uuid.toString(); }
    public Component m_7755_() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }
    public RandomSource m_217043_() { return random; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + dimensions.f_20378_ * scale; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos m_20097_() { return BlockPos.m_274561_(x, y - 0.2, z); }
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = dimensions.f_20377_ / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        this.yRot = f_19859_ = yRot; this.xRot = f_19860_ = xRot;
        m_6034_(x, y, z);
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    /**
     * partialTicks is ignored and the current rotation used, unlike Minecraft, which blends from
     * the previous tick's rotation when partialTicks is not 1.
     */
    public Vec3 m_20252_(float partialTicks) { return Vec3.m_82498_(xRot, yRot); }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public float m_20192_() { return eyeHeight; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    public Direction m_6350_() {
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH; case 1 -> Direction.WEST; case 2 -> Direction.NORTH; default -> Direction.EAST;
        };
    }
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = m_146892_();
        // The fluids flag is ignored, so fluids never stop the ray, unlike Minecraft, where true
        // makes it hit any fluid.
        return level.m_45547_(new ClipContext(eye, eye.m_82549_(m_20252_(partialTicks).m_82490_(distance)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public AABB m_20191_() { return bb; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    /** Recomputes the size from the type, through Forge's EntityEvent.Size, whose listeners may change it. */
    public void m_6210_() {
        EntityDimensions size = type == null ? dimensions : type.m_20680_();
        EntityEvent.Size event = new EntityEvent.Size(this, pose, size, size.f_20378_ * 0.85F);
        MinecraftForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = event.getNewEyeHeight();
        m_6034_(x, y, z);
    }
    /** Moves by a step axis by axis (y, x, z); a block in the way stops that axis unless noPhysics (f_19794_):
     *  stopped going down is on ground, stopped sideways is a horizontal collision (f_19862_). */
    public void moveBy(Vec3 step) {
        double[] d = {step.f_82480_, step.f_82479_, step.f_82481_};
        double nx = x, ny = y, nz = z;
        f_19862_ = false;
        for (int axis = 0; axis < 3; axis++) {
            if (d[axis] == 0) continue;
            double dx = axis == 1 ? d[1] : 0, dy = axis == 0 ? d[0] : 0, dz = axis == 2 ? d[2] : 0;
            AABB moved = bb.m_82386_(nx - x + dx, ny - y + dy, nz - z + dz);
            if (f_19794_ || level.m_45756_(this, moved)) { nx += dx; ny += dy; nz += dz; if (axis == 0) onGround = false; }
            else if (axis == 0) onGround = d[0] < 0;
            else f_19862_ = true;
        }
        m_6034_(nx, ny, nz);
    }
    /** Struck by lightning that no listener cancelled: set alight and hurt. */
    public void m_8038_(ServerLevel level, LightningBolt bolt) {
        m_20254_(8);
        m_6469_(DamageSources.source("lightning_bolt", null), 5.0F);
    }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public double m_20280_(Entity other) { double dx = x - other.x, dy = y - other.y, dz = z - other.z; return dx * dx + dy * dy + dz * dz; }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_20069_() { return f_19798_; }
    public boolean m_20072_() { return f_19798_; }
    public boolean m_20077_() { return inLava; }
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public void m_20095_() { remainingFireTicks = 0; }
    /**
     * Seconds become ticks with no fire-protection reduction, unlike Minecraft, which shortens the
     * burn of a living entity wearing fire protection.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public int m_20094_() { return remainingFireTicks; }
    public int m_146888_() { return ticksFrozen; }
    public int m_146891_() { return 140; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }
    public boolean m_6144_() { return pose == Pose.CROUCHING; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean m_5833_() { return false; }
    public boolean m_6097_() { return !removed; }
    public boolean m_6087_() { return !removed; }
    public Team m_5647_() { return level.m_6188_().teamsByPlayer.get(m_6302_()); }
    public boolean m_6109_() { return true; }
    /**
     * Always false here, unlike Minecraft, where entities on allied teams count as allied.
     */
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_20159_() { return vehicle != null; }
    /**
     * Always false, since this stub keeps no passengers; in Minecraft it is true while anything
     * rides the entity.
     */
    public boolean m_20160_() { return false; }
    public boolean m_20365_(Entity other) { return vehicle != null && vehicle == other.vehicle; }
    public void m_213846_(Component message) {}
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }

    public void m_8119_() {
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }

    public CompoundTag m_20240_(CompoundTag tag) {
        // The last loaded tag's keys are written back unchanged, unlike Minecraft, which builds
        // the saved tag from the entity's current fields.
        for (String key : data.m_128431_()) tag.m_128365_(key, data.m_128423_(key));
        ListTag list = new ListTag();
        for (String t : tags) list.add(StringTag.m_129297_(t));
        tag.m_128365_("Tags", list);
        // The UUID is saved as a string, unlike Minecraft, which stores it as an array of four
        // ints.
        tag.m_128359_("UUID", uuid.toString());
        m_7380_(tag);
        net.threetag.palladium.util.property.EntityPropertyHandler.save(this, tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        data = tag;
        tags.clear();
        ListTag list = tag.m_128437_("Tags", 8);
        for (int i = 0; i < list.size(); i++) tags.add(list.m_128778_(i));
        // Reads the UUID back only as a string, matching the save above rather than Minecraft's
        // int array.
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        m_7378_(tag);
        net.threetag.palladium.util.property.EntityPropertyHandler.load(this, tag);
    }
    public void m_7380_(CompoundTag tag) {}
    public void m_7378_(CompoundTag tag) {}
}
